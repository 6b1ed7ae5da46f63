#!/bin/bash
# Android build steps that Maven has no plugin for. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied the AARs to target/aar (main) and target/aar-test (test only).
#  1. explode each AAR; unzip its classes.jar (+ libs/*.jar) into target/classes or target/aar-test-classes
#  2. aapt (Debian, v1): app res + every AAR's res/ as overlays -> target/android/resources.ap_ and
#     R.java for the app package and for each AAR package that has resources (--extra-packages)
#  3. write com/android/tools/test_config.properties so Robolectric loads that binary resource table
# usage: android-res.sh BASEDIR TARGETDIR [PACKAGE ...]   (PACKAGE: one more package to generate an R for;
#        a checked-in R.java of that package is then excluded from default-compile)
# Needs: apt-get install aapt android-framework-res unzip
set -euo pipefail
base=$1 target=$2; shift 2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$fw" ] ||
  { echo "android-res.sh: needs Debian packages: apt-get install aapt android-framework-res" >&2; exit 1; }
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

explode() {                       # $1: folder of .aar files, $2: class output folder
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2"
    done
  done
  return 0
}
explode "$target/aar" "$target/classes"
explode "$target/aar-test" "$target/aar-test-classes"   # on surefire's class path, not scanned for tests

overlays=() packages=("$@") seen=" "
assets=$target/android/assets; rm -rf "$assets"; mkdir -p "$assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets/"
for d in "$target"/aar/*/; do
  d=${d%/}
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$assets/"
  [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] || continue
  packages+=("$(pkg_of "$d/AndroidManifest.xml")")   # its classes read <package>.R
  # support-compat 28 and androidx.core 1.0 (also both coordinatorlayouts) ship byte-identical res;
  # aapt v1 rejects enum attrs defined twice, so pass each distinct res folder once.
  h=$(cd "$d/res" && find . -type f | LC_ALL=C sort | xargs sha1sum | sha1sum | cut -c1-40)
  case $seen in *" $h "*) continue ;; esac
  seen+="$h "; overlays+=(-S "$d/res")
done

gen=$target/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
a=(); [ -n "$(ls -A "$assets")" ] && a=(-A "$assets")
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" "${a[@]}" \
  -I "$fw" -J "$gen" -F "$target/android/resources.ap_" ${extra:+--extra-packages "$extra"}

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
android_custom_package=$(pkg_of "$base/src/main/AndroidManifest.xml")
EOT
