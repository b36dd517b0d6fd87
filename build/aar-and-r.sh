#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes into the class folder and makes R (for
# the app and for each library with resources) and the resource file Robolectric reads, with aapt.
set -euo pipefail
aar_dir=$1 classes=$2 r_dir=$3 framework=$4 ap=$5
mkdir -p "$classes" "$r_dir"
res_args=() packages=()
for aar in "$aar_dir"/*.aar; do
	dir=${aar%.aar}
	if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
		rm -rf "$dir" && mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
	fi
	if [ -f "$dir/classes.jar" ]; then (cd "$classes" && jar xf "$dir/classes.jar"); fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
rm -rf "$classes/META-INF"
assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	"${assets[@]}" -I "$framework" -J "$r_dir" -F "$ap" --extra-packages "$(IFS=:; echo "${packages[*]}")"
