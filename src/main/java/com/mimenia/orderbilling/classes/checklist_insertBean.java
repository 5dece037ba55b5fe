/*
 * Keeps a static list of checklistBean rows and a static ItemlistAdapter shared across the
 * process.
 */
package com.mimenia.orderbilling.classes;

import com.mimenia.orderbilling.adapters.ItemlistAdapter;

import java.util.ArrayList;
import java.util.List;

public class checklist_insertBean {
    public static List<checklistBean> listAttendances = new ArrayList<>();
    public checklistBean insertItems;

    public static void InsertData (AdditemBean insertItems,String RefrenceAttendceId,String AttandenceMasterId,String studentauto)
    {


    }

        public static List<checklistBean> getInsertData(){


        // Returns the static list itself rather than a copy, so any change a caller makes is seen
        // by every other caller.
        return listAttendances;
    }

    public static ItemlistAdapter itemlistAdapter;

}
