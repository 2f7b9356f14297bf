#!/bin/sh
# Puts the AARs' classes on the class path, makes R for the app and the libraries with
# Debian's aapt, builds the native ad-block stand-in with gcc, and writes Robolectric's
# test_config.properties (see README.md).
set -e
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
S=""
PACKAGES=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar)
  x=$T/aar-x/$n
  mkdir -p "$x"
  unzip -qo "$a" -d "$x"
  if [ -f "$x/classes.jar" ]; then
    # exit 11: a jar with nothing but META-INF (support-v4 is only a bundle of others)
    unzip -qo "$x/classes.jar" -x 'META-INF/*' -d $T/classes || [ $? -eq 11 ]
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    S="$S -S $x/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -n 1)
    PACKAGES="$PACKAGES:$p"
  fi
done
# The project's own R packages besides the manifest's (com.braranor.common.R and
# com.ixvirex.sdk.feedback.R are committed with fixed ids and not made here).
PACKAGES="$(cat build/r-packages.txt | tr '\n' ':')${PACKAGES#:}"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $S \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/res.ap_ --extra-packages "$PACKAGES"
# The stand-in for the native ad-block matcher (stubs/libadbmatch), found by the tests through
# -Djava.library.path=target/native; built for whatever machine this runs on.
if [ -z "$JAVA_HOME" ]; then
  JAVA_HOME=$(dirname "$(dirname "$(readlink -f "$(which javac)")")")
fi
mkdir -p $T/native
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  -o $T/native/libadbmatch.so stubs/libadbmatch/adbmatch.c
B=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$B/$T/res.ap_
android_custom_package=com.braranor.sumebrowser
P
