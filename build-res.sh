#!/usr/bin/env bash
# Run by Maven in generate-sources: javac cannot read .aar files, so each library aar listed in
# target/aars.txt is unpacked, its classes go to target/classes, and aapt compiles the app's res
# with the libraries' res into target/resources.ap_ and the R classes of every package.
# Argument: the framework-res.apk that aapt links against.
set -euo pipefail
framework=$1
cd "$(dirname "$0")"
out=target/aars
gen=target/generated-sources/aapt
rm -rf "$out" "$gen"
mkdir -p "$out" "$gen" target/classes
res=(-S src/main/res)
packages=()
for aar in $(tr ':' ' ' < target/aars.txt); do
  dir=$out/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$dir"
  # an aar with no code has an empty classes.jar, which unzip refuses
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -q -o "$jar" -d target/classes 2>/dev/null || true; }
  done
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$framework" -A src/main/assets "${res[@]}" \
  -J "$gen" --extra-packages "$extra" -F target/resources.ap_
# the app's R is checked in with its fixed ids (res/values/public.xml pins them)
rm -f "$gen/com/melrelia/cards2/R.java"
