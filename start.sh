#!/bin/bash
# Starts the Eclipse IDE workbench with the built plug-in and stand-ins: ./start.sh [-data WORKSPACE] [eclipse arguments]
set -e
plugins=$(cd "$(dirname "$0")" && pwd)/repository/target/repository/plugins
conf=$(mktemp -d)
bundles=
for jar in "$plugins"/*.jar; do
	name=$(basename "${jar%_*}")
	case $name in
	org.eclipse.osgi | org.eclipse.equinox.launcher) continue ;;
	org.apache.felix.scr | org.eclipse.equinox.common | org.eclipse.equinox.event) jar+=@2:start ;;
	org.eclipse.core.runtime) jar+=@4:start ;;
	esac
	bundles+=reference:file:$jar,
done
cat > "$conf/config.ini" <<INI
osgi.bundles=${bundles%,}
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
INI
echo org.eclipse.ui.browser/browser-choice=0 > "$conf/customization.ini"
exec java -jar "$plugins"/org.eclipse.equinox.launcher_*.jar -configuration "$conf" \
	-pluginCustomization "$conf/customization.ini" -data "$(mktemp -d)" -consoleLog "$@"
