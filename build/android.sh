#!/usr/bin/env bash
# Android steps Maven has no plugin for here (called by maven-antrun-plugin, from the repo root):
#   main: unpack the main AARs, put their classes on the class path (target/classes), make R and
#         target/resources.ap_ with Debian's aapt, compile R into target/classes.
#   test: put the test AARs' classes into target/test-classes and write Robolectric's test config.
set -euo pipefail
mode=$1
top=$(pwd)
t=$top/target

# unpack target/aar/$1/*.aar, each into its own folder, and their jars into $2
unpack() {
  local dir=$t/aar/$1 out=$2 aar name
  mkdir -p "$out"
  for aar in "$dir"/*.aar; do
    [ -e "$aar" ] || continue
    name=${aar%.aar}
    if [ ! -d "$name" ]; then
      mkdir -p "$name"
      unzip -qo "$aar" -d "$name"
    fi
    for jar in "$name"/classes.jar "$name"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -d "$out" -x 'META-INF/*' || [ $? = 11 ]  # 11: a jar of META-INF only
    done
  done
  return 0
}

if [ "$mode" = main ]; then
  unpack main "$t/classes"
  res=(-S src/main/res)
  pkgs=()
  for d in $(ls -d "$t"/aar/main/*/ | sort); do
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    [ -n "$p" ] && pkgs+=("$p")
  done
  extra=$(IFS=:; echo "${pkgs[*]}")
  stamp=$t/resources.ap_
  if [ ! -e "$stamp" ] || [ -n "$(find src/main/res src/main/AndroidManifest.xml -newer "$stamp" | head -n 1)" ]; then
    rm -rf "$t/generated-sources/r"
    mkdir -p "$t/generated-sources/r"
    aapt package -f -m --auto-add-overlay \
      -I /usr/share/android-framework-res/framework-res.apk \
      -M src/main/AndroidManifest.xml "${res[@]}" --extra-packages "$extra" \
      -J "$t/generated-sources/r" -F "$stamp" 2> >(grep -vE 'nothing matches overlay file|has no default translation|^\s*$' >&2)
    rm -f "$t/r-compiled"
  fi
  if [ ! -e "$t/r-compiled" ]; then
    find "$t/generated-sources/r" -name R.java > "$t/r-files.txt"
    javac --release 8 -nowarn -encoding UTF-8 -d "$t/classes" @"$t/r-files.txt"
    touch "$t/r-compiled"
  fi
else
  unpack test "$t/test-classes"
  mkdir -p "$t/test-classes/com/android/tools"
  {
    echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
    echo "android_resource_apk=$t/resources.ap_"
    echo "android_custom_package=com.mimenia.orderbilling"
  } > "$t/test-classes/com/android/tools/test_config.properties"
fi
