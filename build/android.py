#!/usr/bin/env python3
"""Android part of the build, run by Maven in generate-sources.

1. Unpacks each AAR that Maven copied to target/aar: its classes (and libs/*.jar) into
   target/classes, its res/ and manifest into target/aar-res/<name>/.
2. Rewrites the AAR resources that Debian's aapt 1 cannot read (see ../shared/NOTES.md).
3. Runs aapt over src/main/res and the AAR resources: R.java for the app and every library
   package, and target/resources.ap_ for Robolectric.
4. Writes com/android/tools/test_config.properties for Robolectric.
5. Compiles the native library KTSShared (src/main/c) against libarchive.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else ".")
TARGET = os.path.join(ROOT, "target")
AAR_DIR = os.path.join(TARGET, "aar")
RES_DIR = os.path.join(TARGET, "aar-res")
CLASSES = os.path.join(TARGET, "classes")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
APP_PACKAGE = "br.com.telbetix.kuro_reader_pro"


def unpack_aars():
    packages = []
    res_dirs = []
    shutil.rmtree(RES_DIR, ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(AAR_DIR, "*.aar"))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(RES_DIR, name)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry.startswith("res/") and not entry.endswith("/"):
                    z.extract(entry, out)
                elif entry == "AndroidManifest.xml":
                    z.extract(entry, out)
                elif entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    with z.open(entry) as jar, zipfile.ZipFile(jar) as classes:
                        for c in classes.namelist():
                            if not c.startswith("META-INF/") or c.startswith("META-INF/services/"):
                                classes.extract(c, CLASSES)
        manifest = os.path.join(out, "AndroidManifest.xml")
        if os.path.exists(manifest):
            m = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read())
            if m and m.group(1) not in packages:
                packages.append(m.group(1))
        if os.path.isdir(os.path.join(out, "res")):
            res_dirs.append(os.path.join(out, "res"))
    return packages, res_dirs


def api_level(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


def fix_resources(res_dirs):
    macros = {}
    files = []
    for res in res_dirs:
        for folder in os.listdir(res):
            path = os.path.join(res, folder)
            if api_level(folder) >= 30:
                shutil.rmtree(path)
                continue
            for f in glob.glob(os.path.join(path, "*.xml")):
                text = open(f, encoding="utf-8").read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()
                files.append(f)

    def expand(value):
        while value.startswith("@macro/"):
            value = macros[value[len("@macro/"):]]
        return value

    for f in files:
        text = open(f, encoding="utf-8").read()
        new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
        new = re.sub(r"@macro/[\w.]+", lambda m: expand(m.group(0)), new)
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', new)
        new = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"\s*/>', r'<attr name="\1"/>', new)
        new = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%)</dimen>',
                     r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = new.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        new = re.sub(r'\s*<item name="android:lStar">[^<]*</item>', "", new)
        folder = os.path.basename(os.path.dirname(f))
        if folder.startswith("layout") or folder.startswith("xml"):
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(f, "w", encoding="utf-8").write(new)


def run_aapt(packages, res_dirs):
    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST,
           "-S", os.path.join(ROOT, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    # Screens of an older version name the app's R by the activities' package.
    extra = [p for p in packages if p != APP_PACKAGE] + ["br.com.telbetix.leitor_manga"]
    cmd += ["-I", FRAMEWORK, "--extra-packages", ":".join(extra),
            "-J", gen, "-F", os.path.join(TARGET, "resources.ap_")]
    assets = os.path.join(ROOT, "src/main/assets")
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    subprocess.run(cmd, check=True)


def write_test_config():
    folder = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(TARGET, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


def build_native():
    sources = sorted(glob.glob(os.path.join(ROOT, "src/main/c/*.c")))
    if not sources:
        return
    java_home = os.environ.get("JAVA_HOME") or os.path.dirname(os.path.dirname(
        os.path.realpath(shutil.which("javac"))))
    out = os.path.join(TARGET, "native")
    os.makedirs(out, exist_ok=True)
    subprocess.run(["gcc", "-shared", "-fPIC", "-O2", "-Wall",
                    "-I" + os.path.join(java_home, "include"),
                    "-I" + os.path.join(java_home, "include", "linux")]
                   + sources + ["-o", os.path.join(out, "libKTSShared.so"), "-larchive"], check=True)


if __name__ == "__main__":
    pkgs, dirs = unpack_aars()
    fix_resources(dirs)
    run_aapt(pkgs, dirs)
    write_test_config()
    build_native()
