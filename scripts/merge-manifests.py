"""Merges the unpacked AARs' manifests into the app's (build step of scripts/android-resources.sh):
library permissions and <application> children are added, same-named components merged,
${applicationId} replaced and tools:* attributes dropped."""
import glob
import os
import sys
import xml.etree.ElementTree as ET

ANDROID = "{http://schemas.android.com/apk/res/android}"
TOOLS = "{http://schemas.android.com/tools}"
ET.register_namespace("android", ANDROID[1:-1])
ET.register_namespace("tools", TOOLS[1:-1])


def load(path, package):
    with open(path, encoding="utf-8") as f:
        return ET.fromstring(f.read().replace("${applicationId}", package))


def strip_tools(element):
    for e in element.iter():
        for key in [k for k in e.attrib if k.startswith(TOOLS)]:
            del e.attrib[key]


def main(app_path, out_path, aars):
    package = ET.parse(app_path).getroot().get("package")
    app = load(app_path, package)
    application = app.find("application")
    names = {(e.tag, e.get(ANDROID + "name")): e for e in list(app) + list(application)}
    for path in sorted(glob.glob(os.path.join(aars, "*", "AndroidManifest.xml"))):
        lib = load(path, package)
        strip_tools(lib)
        for e in lib.findall("uses-permission"):
            if ("uses-permission", e.get(ANDROID + "name")) not in names:
                app.insert(0, e)
                names[("uses-permission", e.get(ANDROID + "name"))] = e
        lib_application = lib.find("application")
        for e in [] if lib_application is None else list(lib_application):
            key = (e.tag, e.get(ANDROID + "name"))
            if key in names:
                names[key].extend(list(e))
            else:
                application.append(e)
                names[key] = e
    strip_tools(app)
    ET.ElementTree(app).write(out_path, encoding="utf-8", xml_declaration=True)


if __name__ == "__main__":
    main(*sys.argv[1:])
