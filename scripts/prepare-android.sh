#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by the pom in generate-sources):
# the source tree to compile, the AARs' classes, R.java and resources.apk (Debian's aapt2),
# and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PKG=com.melvilix.textintamil.tamiltext

# Copies of library internals that no app code calls: kept in the tree, not compiled.
EXCLUDE="app/query app/support app/viewmodel app/error app/plugins buffer channel config gmtdate
reactive/property compat dispatch io"

rm -rf $T/gen-src/main && mkdir -p $T/gen-src/main
cp -a src/main/java/. $T/gen-src/main/
for d in $EXCLUDE; do rm -rf "$T/gen-src/main/$d"; done

# AARs: classes (with META-INF, for the Kotlin module files) into target/classes and into
# kapt's classpath folder, resources compiled by aapt2.
mkdir -p $T/classes $T/kapt-cp $T/flat $T/aar-x
packages=""
for aar in $T/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x=$T/aar-x/$name
  if [ ! -d "$x" ]; then
    mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    for j in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d $T/classes
      unzip -qo "$j" -d $T/kapt-cp
    done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      aapt2 compile --dir "$x/res" -o "$T/flat/$name.zip"
    fi
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && packages="$packages:$p"
done
for j in $T/jars/*.jar; do
  m=$T/jars/.$(basename "$j").done
  [ -f "$m" ] || { unzip -qo "$j" -d $T/kapt-cp; touch "$m"; }
done

# The app's resources, then R.java for the app and every library package.
rm -rf $T/flat-app && mkdir -p $T/flat-app $T/generated-sources/r
if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o $T/flat-app/app.zip
fi
args=(link -o $T/resources.apk -I $FRAMEWORK --manifest src/main/AndroidManifest.xml
  --auto-add-overlay --java $T/generated-sources/r --extra-packages "${packages#:}")
for z in $T/flat/*.zip; do args+=(-R "$z"); done
[ -f $T/flat-app/app.zip ] && args+=(-R $T/flat-app/app.zip)
[ -d src/main/assets ] && args+=(-A src/main/assets)
aapt2 "${args[@]}"

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
