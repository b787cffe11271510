#!/bin/sh
# Android resource step for Maven (run from the project dir by exec-maven-plugin
# in generate-sources). Inputs: target/aar-main.txt, target/aar-test.txt, written
# by maven-dependency-plugin:build-classpath (the aar files in ~/.m2, in Maven's
# classpath order, ':'-separated); the arguments: source paths under src/main/java
# to leave out of the build. Outputs:
#   target/classes, target/test-classes  <- each aar's classes.jar (+ libs/*.jar)
#   target/res                           <- src/main/res + public ids pinned from
#                                           R$id.java and ui/helper/DimenRes.java
#   target/generated-sources/r           <- R.java for the app and every library,
#                                           compiled here into target/classes
#   target/resources.ap_                 <- resource package Robolectric loads
#   target/src                           <- src/main/java + stubs/sdk, the sources
#                                           both compilers read
#   target/test-classes/com/android/tools/test_config.properties
set -eu
T=$PWD/target
J=src/main/java
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
unz() { # zip dest  (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}
res="-S $T/res"; pkgs="com.draralio.sdk.ui:com.draralio.sdk.player"
for scope in main test; do
  classes=$T/classes; [ $scope = test ] && classes=$T/test-classes
  for aar in $(tr ':' ' ' < "$T/aar-$scope.txt"); do
    d=$T/aar/$(basename "$aar" .aar); rm -rf "$d"; unz "$aar" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unz "$j" "$classes"; done
    [ $scope = test ] && continue              # test aars: classes only
    # a library's code reads its own R class (whose R.txt also lists its deps' symbols)
    if [ -s "$d/R.txt" ] || [ -d "$d/res" ]; then
      pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
    if [ -d "$d/res" ]; then
      res="$res -S $d/res"                     # first -S wins: app, then libs
      # aapt2-only syntax found in aar values -> what aapt1 accepts
      find "$d/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"/>#<attr name="\1"/>#g' {} +
      # aapt1 cannot resolve forward "@id/x" references inside one layout file
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
done
# the code's numeric ids: R$id.java is the table of view ids, DimenRes.java names dimens
rm -rf "$T/res"; cp -r src/main/res "$T/res"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  awk '/^ *public static final int/ { n=$5; v=$7; sub(";", "", v)
    printf "<item type=\"id\" name=\"%s\"/><public type=\"id\" name=\"%s\" id=\"0x%x\"/>\n", n, n, v }' "$J/com/belnorex/fast/R\$id.java"
  awk '/^ *public static final int/ { v=$7; sub(";", "", v)
    printf "<public type=\"dimen\" name=\"%s\" id=\"0x%x\"/>\n", $5, v }' "$J/ui/helper/DimenRes.java"
  echo '</resources>'
} > "$T/res/values/public_gen.xml"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml $res $assets -I "$FW" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# R classes go straight to target/classes, where kotlinc and javac find them
"${JAVA_HOME:+$JAVA_HOME/bin/}javac" -nowarn -encoding UTF-8 -d "$T/classes" \
  $(find "$T/generated-sources/r" -name R.java)
cfg=$T/test-classes/com/android/tools; mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
EOF
# the sources both compilers read: aapt's R.id is the class R$id, so the table stays out
rm -rf "$T/src"; mkdir -p "$T/src"
cp -r "$J/." "$T/src/"; [ -d stubs/sdk ] && cp -r stubs/sdk/. "$T/src/"
rm -f "$T/src/com/belnorex/fast/R\$id.java"
for x in "$@"; do rm -rf "$T/src/$x"; done
