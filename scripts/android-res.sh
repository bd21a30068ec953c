#!/usr/bin/env bash
# Android resource step of the Maven build (exec-maven-plugin runs it in generate-sources,
# after maven-dependency-plugin listed the AAR dependencies in target/aar/{main,test}.txt).
# Argument: the build folder (default target).
#  1. Puts the classes of every AAR on the class path: classes.jar (+ libs/*.jar) of main-scope
#     AARs are unzipped into target/classes, of test-only AARs (androidx.test:monitor, ...)
#     into target/test-classes.
#  2. Runs Debian's aapt over src/main/res plus the AARs' res/ (app first = highest priority):
#     R.java for the app package, EXTRA_PACKAGES and every AAR package that has an R.txt
#     -> target/generated-sources/aapt (a compile source root);
#     resources.arsc + compiled res + assets + binary manifest -> target/android/resources.ap_
#  3. Writes com/android/tools/test_config.properties (Robolectric's build-system API) into
#     target/generated-test-resources/robolectric (a test resource dir).
set -euo pipefail

APP_PACKAGE=com.galneto.ralsano
# Other R packages the code imports; they share the app's resource table.
# com.duapps.ad.video keeps its hand-written R (ids pinned in res/values/public.xml).
EXTRA_PACKAGES=com.simejikeyboard:com.dl.shell.scenerydispatcher:com.daldato.lazyswipe:com.duapps.search:com.duapps.scene:com.ftes.emergency:com.lemon.sweetcandy:com.d.canon
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml

cd "$(dirname "$0")/.."
root=$(pwd)
bash scripts/ensure-android-tools.sh

T=${1:-target}   # the build folder (Maven's project.build.directory)
mkdir -p "$T/classes" "$T/test-classes" "$T/android"
T=$(cd "$T" && pwd)

read_list() { [ -s "$1" ] && tr ':' '\n' < "$1" | sed '/^$/d' || true; }

# --- 1. AAR classes -------------------------------------------------------------------
res_args=()
packages=$EXTRA_PACKAGES
unpack_aar() {  # $1 = aar file, $2 = classes dir; prints the unpack dir
  local aar=$1 dest=$2 name dir
  # artifactId-version is not unique (android.arch.core:runtime, android.arch.lifecycle:runtime)
  name=$(basename "$aar" .aar)-$(printf '%s' "$aar" | md5sum | cut -c1-8)
  dir=$T/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    touch "$dir/.done"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  echo "$dir"
}

main_aars=$(read_list "$T/aar/main.txt")
for aar in $main_aars; do
  dir=$(unpack_aar "$aar" "$T/classes")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then   # the library's code reads its own <package>.R
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    case ":$packages:" in *":$pkg:"*) ;; *) packages="$packages:$pkg" ;; esac
  fi
done
for aar in $(read_list "$T/aar/test.txt"); do
  case " $main_aars " in *" $aar "*) continue ;; esac
  unpack_aar "$aar" "$T/test-classes" >/dev/null
done

# --- 2. aapt ----------------------------------------------------------------------------
gen=$T/aapt-out
rm -rf "$gen"; mkdir -p "$gen"
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "${packages#:}" \
  -J "$gen" -F "$T/android/resources.ap_"
# Copy R.java files only when changed, so the compiler's stale check keeps incremental builds.
src=$T/generated-sources/aapt
(cd "$gen" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$gen/$f" "$src/$f"; then mkdir -p "$(dirname "$src/$f")"; cp "$gen/$f" "$src/$f"; fi
done

# --- 3. Robolectric build-system properties --------------------------------------------
cfg=$T/generated-test-resources/robolectric/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties.tmp" <<PROPS
android_merged_manifest=$root/$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
mv "$cfg/test_config.properties.tmp" "$cfg/test_config.properties"
