#!/usr/bin/env python3
"""Android build step that Maven cannot do on its own.

Puts the classes of every library AAR (copied by maven-dependency-plugin to target/aar and
target/aar-test) on the class path, runs Debian's aapt once over the app's and the libraries'
resources to write the app's R, the resource apk and the merged R.txt, writes each library's R
from its own R.txt with the merged ids, and writes the test_config.properties that Robolectric
reads. Usage: android.py <project dir>
"""
import glob
import os
import re
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(sys.argv[1])
TARGET = os.path.join(ROOT, "target")
CLASSES = os.path.join(TARGET, "classes")
TEST_CLASSES = os.path.join(TARGET, "test-classes")
RES_OUT = os.path.join(TARGET, "aar-res")
GEN = os.path.join(TARGET, "generated-sources", "r")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "minovex.headphonejackfix.disableheadphone.enablespeaker"
# Resource folders for API 30 and newer name framework resources that Android 10's aapt lacks.
NEWER_API = re.compile(r"-v(\d+)(-|$)")


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        jars = [n for n in z.namelist() if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for jar in jars:
            path = os.path.join(TARGET, "tmp.jar")
            with open(path, "wb") as f:
                f.write(z.read(jar))
            with zipfile.ZipFile(path) as j:
                for name in j.namelist():
                    if not name.endswith("/") and not name.startswith("META-INF/MANIFEST"):
                        j.extract(name, dest)
            os.remove(path)


def fix_values(text):
    """Rewrites what Android 10's aapt does not read in newer libraries' values."""
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
    text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
    text = re.sub(r'<dimen name="([^"]+)">([-0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
    return text


def unpack_res(aar, name, ids):
    """Extracts an AAR's res/ with fixes; returns (res dir or None, package, R.txt text)."""
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
        package = re.search(r'package="([^"]+)"', manifest).group(1)
        rtxt = z.read("R.txt").decode("utf-8") if "R.txt" in z.namelist() else ""
        entries = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not entries:
            return None, package, rtxt
        out = os.path.join(RES_OUT, name)
        for entry in entries:
            folder = entry.split("/")[1]
            m = NEWER_API.search(folder)
            if m and int(m.group(1)) >= 30:
                continue
            data = z.read(entry)
            if entry.endswith(".xml"):
                text = data.decode("utf-8")
                ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', text))
                if folder.startswith("values"):
                    text = fix_values(text)
                data = text.encode("utf-8")
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
        return os.path.join(out, "res"), package, rtxt


def parse_rtxt(text):
    table = {}
    for line in text.splitlines():
        m = re.match(r"(int(?:\[\])?) (\w+) (\w+) (.*)", line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return table


def write_library_r(package, rtxt, merged):
    by_type = {}
    for (rtype, name), _ in parse_rtxt(rtxt).items():
        if (rtype, name) in merged:
            by_type.setdefault(rtype, []).append((name,) + merged[(rtype, name)])
    lines = ["package %s;" % package, "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append("  public static final class %s {" % rtype)
        for name, kind, value in sorted(by_type[rtype]):
            value = "{%s}" % value.strip("{} ") if kind == "int[]" else value
            lines.append("    public static final %s %s = %s;" % (kind, name, value))
        lines.append("  }")
    lines.append("}")
    path = os.path.join(GEN, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")


def main():
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(TEST_CLASSES, exist_ok=True)
    main_aars = sorted(glob.glob(os.path.join(TARGET, "aar", "*.aar")))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(TARGET, "aar-test", "*.aar")))
                 if os.path.basename(a) not in main_names]
    for aar in test_aars:
        unpack_classes(aar, TEST_CLASSES)

    ids = set()
    res_dirs, libraries = [], []
    for aar in main_aars:
        unpack_classes(aar, CLASSES)
        res, package, rtxt = unpack_res(aar, os.path.basename(aar)[:-4], ids)
        if res:
            res_dirs.append(res)
        if rtxt and package != APP_PACKAGE:
            libraries.append((package, rtxt))

    app_res = os.path.join(ROOT, "src", "main", "res")
    for path in glob.glob(os.path.join(app_res, "**", "*.xml"), recursive=True):
        with open(path, encoding="utf-8") as f:
            ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read()))
    # Declares every @+id up front, so that a layout may name an id that another file declares later.
    ids_res = os.path.join(RES_OUT, "ids", "res", "values")
    os.makedirs(ids_res, exist_ok=True)
    with open(os.path.join(ids_res, "ids.xml"), "w") as f:
        f.write("<resources>\n%s</resources>\n" % "".join('  <item type="id" name="%s"/>\n' % i for i in sorted(ids)))

    os.makedirs(GEN, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", os.path.join(ROOT, "src", "main", "AndroidManifest.xml"),
           "-I", FRAMEWORK, "-J", GEN, "-F", os.path.join(TARGET, "resources.ap_"),
           "--output-text-symbols", TARGET, "-S", app_res]
    for res in res_dirs + [os.path.dirname(ids_res)]:
        cmd += ["-S", res]
    subprocess.run(cmd, check=True)

    with open(os.path.join(TARGET, "R.txt"), encoding="utf-8") as f:
        merged = parse_rtxt(f.read())
    for package, rtxt in libraries:
        write_library_r(package, rtxt, merged)

    config = os.path.join(TEST_CLASSES, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src", "main", "AndroidManifest.xml"))
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
