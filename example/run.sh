#!/usr/bin/env bash
# Runs the wizard on the Eclipse platform (a bare Equinox with the bundles that the build collected
# in example/app/target/bundles), standing in for the Eclipse workbench only.
# Usage: example/run.sh [workspace]; without a workspace, a fresh copy of example/workspace is used.
set -e
here=$(cd "$(dirname "$0")" && pwd)
bundles=$here/app/target/bundles
if [ ! -d "$bundles" ]; then
	echo "No bundles in $bundles: run 'mvn -B verify' at the project root first." >&2
	exit 1
fi

if [ -n "$1" ]; then
	workspace=$(cd "$1" && pwd)
else
	workspace=$here/target/workspace
	rm -rf "$workspace"
	mkdir -p "$here/target"
	cp -r "$here/workspace" "$workspace"
fi

# Every bundle but the framework and the launcher; Declarative Services and the runtime are started.
configuration=$here/target/configuration
rm -rf "$configuration"
mkdir -p "$configuration"
list=
for jar in "$bundles"/*.jar; do
	case $(basename "$jar") in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		org.apache.felix.scr-*) entry="reference:file:$jar@2:start" ;;
		org.eclipse.core.runtime-*) entry="reference:file:$jar@start" ;;
		*) entry="reference:file:$jar" ;;
	esac
	list=${list:+$list,}$entry
done
echo "osgi.bundles=$list" > "$configuration/config.ini"

echo "Workspace: $workspace"
exec java -Dorg.eclipse.swt.internal.SessionManagerDBus.disable=true -Dosgi.nls.warnings=ignore \
	-Dosgi.framework="file:$(ls "$bundles"/org.eclipse.osgi-*.jar)" \
	-jar "$(ls "$bundles"/org.eclipse.equinox.launcher-*.jar)" \
	-install "$bundles" -configuration "$configuration" -data "$workspace" \
	-application com.lantara.accelerator.example.wizard -consoleLog
