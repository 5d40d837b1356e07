#!/bin/sh
# Run by exec-maven-plugin (generate-sources), after maven-dependency-plugin has
# copied every resolved AAR to target/aar. Explodes their jars into target/classes
# (so they are on the compile and test class path), rewrites the few aapt2-only
# resource constructs, and runs aapt (v1) once: R.java for the app and each AAR
# package -> target/r, binary resources -> target/resources.ap_ (for Robolectric).
set -e
T=target; RES=; PKGS=; ASSETS=
rm -rf $T/r $T/aars; mkdir -p $T/r $T/aars $T/classes
for aar in $T/aar/*.aar; do
  d=$T/aars/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  [ -d "$d/res" ] && RES="$RES -S $d/res"
  [ -d "$d/assets" ] && ASSETS="$ASSETS -A $d/assets"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # a package whose R.java is kept by hand in src/main/java gets no generated twin
  [ -f "src/main/java/$(echo "$p" | tr . /)/R.java" ] || PKGS="$PKGS:$p"
done
rm -rf $T/aars/*/res/*-v3[0-9]*   # framework-res.apk is API 29: drop API 30+ variants
perl -0777 -pi -e 'BEGIN { for $f (@ARGV) { open F, $f; local $/; $_ = <F>;
    $m{$1} = $2 while /<macro name="([^"]+)">([^<]*)<\/macro>/g } }
  s/<macro name="[^"]+">[^<]*<\/macro>//g; 1 while s/\@macro\/(\w+)/$m{$1}/g;
  s/<id name=/<item type="id" name=/g;
  s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
  s/<attr format="[^"]*" name="android:/<attr name="android:/g;
  s/<attr name="android:lStar"\/>/<attr name="android_lStar" format="float"\/>/g;
  s/"\@id\//"\@+id\//g unless $ARGV =~ m{/values}' $(find $T/aars/*/res -name '*.xml')
[ -d src/main/assets ] && ASSETS="-A src/main/assets $ASSETS"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $RES $ASSETS \
  -J $T/r --extra-packages "${PKGS#:}" -F $T/resources.ap_
