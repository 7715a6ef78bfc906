#!/usr/bin/env bash
# The Android half of the build, run by Maven (antrun) in generate-sources:
# sources less build/excluded-sources.txt into target/src, the AARs' classes onto the class path,
# aapt's resource table and R classes, and Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/src" && mkdir -p "$T/src" "$T/classes" "$T/test-classes/com/android/tools"

# Sources: every file of src/main/java and stubs/java whose path starts with no excluded prefix.
prefixes=$(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' build/excluded-sources.txt)
for root in src/main/java stubs/java; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f | sed 's|^\./||' |
    awk 'NR==FNR { p[++n] = $0; next } { for (i = 1; i <= n; i++) if (index($0, p[i]) == 1) next; print }' \
      <(printf '%s\n' "$prefixes") - |
    xargs -r cp --parents -t "$OLDPWD/$T/src")
done

# AARs: each unpacked into its own folder, its classes.jar onto the main or the test class path.
for dir in aar aar-test; do
  out=$T/classes; [ "$dir" = aar-test ] && out=$T/test-classes
  for a in "$T/$dir"/*.aar; do
    [ -e "$a" ] || continue
    n=$T/$dir/$(basename "$a" .aar)
    [ -d "$n" ] || unzip -qo "$a" -d "$n"
    [ -f "$n/classes.jar" ] && unzip -qo "$n/classes.jar" -d "$out" -x 'META-INF/*'
  done
done

# Resources: the app's res/ over the support libraries' res/; R for the app and for the libraries
# whose classes read their own R at run time.
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
  -S "$T/aar/recyclerview-v7/res" -S "$T/aar/support-compat/res" -S "$T/aar/coordinatorlayout/res" \
  "${assets[@]}" -I "$FRAMEWORK_RES" -J "$T/src" \
  --extra-packages android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout \
  -F "$T/resources.ap_"

base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$base/$T/resources.ap_
android_custom_package=com.samsung.android.familyshare.mobile
PROPS
