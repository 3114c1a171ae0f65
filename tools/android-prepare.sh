#!/usr/bin/env bash
# Runs at generate-sources (called from the pom through maven-antrun-plugin).
#  1. unzips every AAR copied by maven-dependency-plugin (target/aar/{main,test}-aars/*.aar)
#  2. merges their classes.jar (+ libs/*.jar) into target/aar/classes-main and target/aar/classes-test
#     (the pom then copies them into target/classes | target/test-classes for javac + surefire, and zips them
#      into target/aar/aar-classes.jar | aar-test-classes.jar for kotlinc)
#  3. compiles app + library res/ with Debian's aapt (v1) against the API-29 framework-res.apk:
#     target/resources.ap_ (resource APK read by Robolectric), target/R.txt,
#     target/generated-sources/r/**/R.java for the app package and every library package that has resources.
# Env (set by the pom): BASE_DIR BUILD_DIR FRAMEWORK_RES APP_PACKAGE
set -euo pipefail
AAR_DIR="$BUILD_DIR/aar"
GEN="$BUILD_DIR/generated-sources/r"
for tool in unzip aapt; do
  command -v $tool >/dev/null || { echo "$tool not found: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

explode() {  # $1=scope (main|test) $2=classes destination
  mkdir -p "$AAR_DIR/$1" "$2"
  shopt -s nullglob
  for aar in "$AAR_DIR/$1-aars"/*.aar; do
    d="$AAR_DIR/$1/$(basename "$aar" .aar)"
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
    done
  done
  shopt -u nullglob
}
explode main "$AAR_DIR/classes-main"
explode test "$AAR_DIR/classes-test"
rm -f "$AAR_DIR/classes-main/META-INF/MANIFEST.MF" "$AAR_DIR/classes-test/META-INF/MANIFEST.MF"

# aapt2-era library res -> syntax aapt v1 accepts:
#  <id name="x"/>                     -> <item type="id" name="x"/>
#  <attr format="f" name="android:x"> -> <attr name="android:x">  (framework attrs: format comes from framework-res)
find "$AAR_DIR/main" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'

mkdir -p "$BUILD_DIR"
res_args=(-S "$BASE_DIR/src/main/res")        # first -S = highest priority
declare -A pkg_rtxt=()   # package -> R.txt files of the AARs using that package
for d in "$AAR_DIR"/main/*/; do
  d=${d%/}
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*[[:space:]]package="\([^"]*\)".*/\1/p')
    if [ -n "$p" ] && [ "$p" != "$APP_PACKAGE" ]; then pkg_rtxt[$p]+=" $d/R.txt"; fi
  fi
done
# aapt v1 rejects forward references (@id/x before the @+id/x that defines it, fine for aapt2):
# declare every id referenced anywhere in app/library XML in one extra, lowest-priority res dir.
IDS="$AAR_DIR/ids-res/values"; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' --include='*.xml' "$BASE_DIR/src/main/res" "$AAR_DIR/main" 2>/dev/null \
    | sed -E 's#@\+?id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/aapt1_ids.xml"
res_args+=(-S "$AAR_DIR/ids-res")
asset_args=()
if [ -d "$BASE_DIR/src/main/assets" ]; then asset_args=(-A "$BASE_DIR/src/main/assets"); fi

rm -rf "$GEN"; mkdir -p "$GEN"
set -x
aapt package -f --auto-add-overlay --no-version-vectors \
  -M "$BASE_DIR/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -m -J "$GEN" --output-text-symbols "$BUILD_DIR" \
  -F "$BUILD_DIR/resources.ap_"
set +x

# R classes for library packages: only the symbols in each AAR's R.txt, ids from the app's R.txt
# (aapt's --extra-packages would emit the full 2 MB R for each of ~35 packages).
for p in "${!pkg_rtxt[@]}"; do
  out="$GEN/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  # shellcheck disable=SC2086
  awk -v pkg="$p" -f "$BASE_DIR/tools/lib-r.awk" "$BUILD_DIR/R.txt" ${pkg_rtxt[$p]} > "$out"
done
echo "android-prepare: $(ls "$AAR_DIR/main" | wc -l) main AARs, ${#pkg_rtxt[@]} library R classes"

# Sources compiled: src/main/java less the files named in tools/left-out.txt ("path  # reason", paths relative
# to src/main/java/com/pellevia/photoalbum/pelleviaUser).
rm -rf "$SRC_DIR"; mkdir -p "$SRC_DIR"
(cd "$BASE_DIR/src/main/java" && find . -name '*.java' -o -name '*.kt') | sed 's#^\./##' | sort > "$BUILD_DIR/all-sources.txt"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' -e 's#^#com/pellevia/photoalbum/pelleviaUser/#' \
  "$BASE_DIR/tools/left-out.txt" | sort -u > "$BUILD_DIR/left-out-paths.txt"
comm -23 "$BUILD_DIR/all-sources.txt" "$BUILD_DIR/left-out-paths.txt" > "$BUILD_DIR/built-sources.txt"
(cd "$BASE_DIR/src/main/java" && tar cf - -T "$BUILD_DIR/built-sources.txt") | (cd "$SRC_DIR" && tar xf -)
echo "android-prepare: $(wc -l < "$BUILD_DIR/built-sources.txt") of $(wc -l < "$BUILD_DIR/all-sources.txt") source files built"
