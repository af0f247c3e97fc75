#!/usr/bin/env bash
# Generate R.java (app package + every AAR package that has resources/R.txt) and a binary
# resources apk with Debian's aapt (v1), then tell Robolectric where it is.
# Env: PROJECT_DIR, BUILD_DIR, APP_PACKAGE, FRAMEWORK_RES (defaults below).
set -euo pipefail
PROJECT_DIR=${PROJECT_DIR:-$(pwd)}
BUILD_DIR=${BUILD_DIR:-$PROJECT_DIR/target}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }

# 1. explode AARs copied by maven-dependency-plugin (aars/main-files, aars/test-files);
#    classes.jar (+ libs/*.jar) go into target/classes or target/test-classes, i.e. onto
#    the kotlinc compile classpath and the surefire classpath without further configuration.
explode() { # $1 = main|test  $2 = classes dir
  local files=$BUILD_DIR/aars/$1-files out=$BUILD_DIR/aars/$1
  local stamp=$2/.aars-$1.stamp sig
  mkdir -p "$2"
  [ -d "$files" ] || return 0
  sig=$(ls -l "$files")
  # up to date (no clean since the last run, same AAR set): skip the ~8 s of unzipping
  if [ -f "$stamp" ] && [ "$(cat "$stamp")" = "$sig" ] && [ -d "$out" ]; then return 0; fi
  rm -rf "$out"; mkdir -p "$out"
  for aar in "$files"/*.aar; do
    [ -e "$aar" ] || continue
    local d=$out/$(basename "$aar" .aar)
    unzip -q -o "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml R.txt -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/MANIFEST.MF' -d "$2" 2>/dev/null || [ $? = 11 ]; fi
    done
  done
  printf '%s' "$sig" > "$stamp"
}
explode main "$BUILD_DIR/classes"
explode test "$BUILD_DIR/test-classes"

GEN=$BUILD_DIR/generated-sources/r
PATCHED=$BUILD_DIR/aar-res
rm -rf "$GEN" "$PATCHED"; mkdir -p "$GEN" "$PATCHED"

res_args=(-S "$PROJECT_DIR/src/main/res")
pkgs=()
for d in "$BUILD_DIR"/aars/main/* "$BUILD_DIR"/aars/test/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  # View-system libraries whose res aapt 1 cannot read (<macro>, duplicate attrs); only their
  # classes are used (instanceof checks), never their resources
  case $(basename "$d") in material-1.*|constraintlayout-2.*) continue;; esac
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$pkg" ] || continue
  has_r=0
  [ -s "$d/R.txt" ] && has_r=1
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    name=$(basename "$d")
    cp -r "$d/res" "$PATCHED/$name"
    res_args+=(-S "$PATCHED/$name")
    has_r=1
  fi
  if [ $has_r = 1 ] && [ "$pkg" != "$APP_PACKAGE" ]; then pkgs+=("$pkg"); fi
done
# 2. make aapt2-era library resources digestible for aapt 1 (Debian aapt 10.0.0):
#    <id name="x"/>  ->  <item type="id" name="x"/>
find "$PATCHED" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
#    framework attributes newer than framework-res.apk (API 29), e.g. android:lStar (API 31):
#    - <attr name="android:X"/> in a declare-styleable -> <attr name="android_X"/>, a local attr:
#      the R field keeps its name (Foo_android_X), so library code still links; at run time it
#      simply never has a value (the library's own fallback path is taken)
#    - <item name="android:X">..</item> in styles and android:X="..." XML attributes are dropped
known=$BUILD_DIR/aapt-framework-attrs.txt
"$AAPT" dump resources "$FRAMEWORK_RES" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$known"
used=$( (grep -rhoE 'name="android:[A-Za-z0-9_]+"' "$PATCHED" | sed -E 's/name="android:([^"]*)"/\1/';
         grep -rhoE '[[:space:]]android:[A-Za-z0-9_]+=' "$PATCHED" | sed -E 's/[[:space:]]android:([^=]*)=/\1/') | sort -u)
unknown=$(comm -23 <(printf '%s\n' $used) "$known")
for a in $unknown; do
  echo "aapt-r: framework attr android:$a unknown to $(basename "$FRAMEWORK_RES"): patched out"
  grep -rlE "android:$a\b" "$PATCHED" | xargs -r sed -i -E \
    -e "s#<attr name=\"android:$a\"[[:space:]]*/>#<attr name=\"android_$a\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>#g" \
    -e "/<item name=\"android:$a\">.*<\/item>/d" \
    -e "s#[[:space:]]android:$a=\"[^\"]*\"##g"
done

# the project's own R packages: every package a source file imports an R class from, and the
# packages whose files use R unqualified
while read -r pkg; do pkgs+=("$pkg"); done < <(
  grep -rhoE '^import [a-zA-Z0-9_.]+\.R(\.[a-z]+)?( as [A-Za-z0-9_]+)?$' "$PROJECT_DIR/src/main/java" "$PROJECT_DIR/stubs" 2>/dev/null |
    sed -E 's/^import //; s/ as .*//; s/\.R(\.[a-z]+)?$//' | grep -v '^android$' | sort -u
  cat "$PROJECT_DIR/scripts/r-packages.txt")
pkgs=($(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PACKAGE" | sort -u))
extra=$(printf '%s\n' "${pkgs[@]}" | paste -sd: -)
printf "%s" "$extra" > "$BUILD_DIR/aapt-extra-packages.txt"

# Test manifest = app manifest + what ui-test-manifest's AAR would merge in (the empty
# androidx.activity.ComponentActivity that createComposeRule() launches). No general manifest merge.
# Robolectric (binary mode) takes the manifest compiled INTO resources.ap_, so aapt gets this one.
TEST_MANIFEST=$BUILD_DIR/test-manifest/AndroidManifest.xml
mkdir -p "$(dirname "$TEST_MANIFEST")"
sed 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
  "$PROJECT_DIR/src/main/AndroidManifest.xml" > "$TEST_MANIFEST"

"$AAPT" package -f -m --auto-add-overlay \
  -M "$TEST_MANIFEST" \
  "${res_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$BUILD_DIR/resources.ap_"

# Robolectric (binary resources mode) reads this from the test classpath
cfg=$BUILD_DIR/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$TEST_MANIFEST
android_resource_apk=$BUILD_DIR/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: $(find "$GEN" -name R.java | wc -l) R.java files, $(( ${#res_args[@]} / 2 )) res dirs"
