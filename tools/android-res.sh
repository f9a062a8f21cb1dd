#!/bin/sh
# Called by exec-maven-plugin in generate-sources, from the project base directory:
#   sh tools/android-res.sh <target dir> '<glob of AARs that AndroidX supersedes>'
# target/aar/*.aar (copied there by maven-dependency-plugin) -> classes into target/classes;
# their res/ merged with src/main/res by aapt v1 -> R.java for the app and every library
# package that has resources, plus target/resources.ap_ and test_config.properties for Robolectric.
set -eu
T=$(cd "${1:-target}" && pwd); APP=$(pwd)/src/main; OLD=${2:-}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"; mkdir -p "$T/aar-x" "$T/generated-sources/r" "$T/classes"
for aar in "$T"/aar/*.aar; do
  d="$T/aar-x/$(basename "$aar" .aar)"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
done
rm -rf "$T/classes/META-INF"   # library manifests/module files (target/classes is cleaned in initialize)
# aapt v1: the first -S wins. App first, then AARs by name, the superseded ($OLD) ones last.
set -- -S "$APP/res"; pkgs=":com.welsafen.productregistrationmodule:com.welsafen.softwaresolutions.connectionwidgetmodule"
for a in "$APP/assets" "$T"/aar-x/*/assets; do [ -n "$(ls -A "$a" 2>/dev/null)" ] && set -- "$@" -A "$a"; done
for pass in new old; do
  for d in "$T"/aar-x/*; do
    [ -n "$(ls -A "$d/res" 2>/dev/null)" ] || continue
    case "${d##*/}" in $OLD) [ $pass = old ] || continue
      # an attr with enum/flag values may be defined once only: refer to AndroidX's definition
      find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e \
        's{<attr [^>]*?name="([^"]+)"[^>]*>\s*(?:<(?:enum|flag)[^>]*/>\s*)+</attr>}{<attr name="$1"/>}g' {} + ;;
      *) [ $pass = new ] || continue;; esac
    # aapt v1 does not know aapt2's <id name="x"/> shorthand
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"[^>]*/>|<item type="id" name="\1"/>|g' {} +
    set -- "$@" -S "$d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  done
done
# Robolectric's binary resource mode reads this from the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$APP/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$APP/AndroidManifest.xml" | head -1)
EOT
exec aapt package -f -m --auto-add-overlay -M "$APP/AndroidManifest.xml" -I "$FW" "$@" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "${pkgs#:}"
