#!/usr/bin/env python3
"""Build step run by Maven (generate-sources): unpacks the library AARs onto the class path, compiles the app's and
the libraries' resources with Debian's aapt into R.java and target/resources.ap_, and writes Robolectric's config."""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, "target")
aars = os.path.join(target, "aars")
unpacked = os.path.join(target, "aar")
classes = os.path.join(target, "classes")
res_out = os.path.join(target, "aar-res")
gen = os.path.join(target, "generated-sources", "r")
manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
assets = os.path.join(base, "src", "main", "assets")
framework = "/usr/share/android-framework-res/framework-res.apk"


def unzip_classes(jar_file):
    with zipfile.ZipFile(jar_file) as jar:
        for name in jar.namelist():
            if name.endswith("/") or re.match(r"META-INF/([^/]+\.(SF|RSA|DSA)|MANIFEST\.MF)$", name):
                continue
            jar.extract(name, classes)


def fix_res(src, dst):
    """Rewrites what Android 10's aapt rejects in these libraries' res."""
    for root, _, files in os.walk(src):
        for f in files:
            path = os.path.join(root, f)
            out = os.path.join(dst, os.path.relpath(path, src))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if not f.endswith(".xml"):
                shutil.copy(path, out)
                continue
            text = open(path, encoding="utf-8").read()
            folder = os.path.basename(root)
            if folder.startswith("values"):
                text = re.sub(r'<id name=("[^"]*")\s*/>', r'<item type="id" name=\1/>', text)
                text = re.sub(r'<attr format="[^"]*" (name="android:)', r"<attr \1", text)
                text = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r"\1", text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(out, "w", encoding="utf-8").write(text)


os.makedirs(classes, exist_ok=True)
packages, res_dirs = [], []
stamp = os.path.join(unpacked, ".done")
fresh = not os.path.exists(stamp) or any(
    os.path.getmtime(os.path.join(aars, a)) > os.path.getmtime(stamp) for a in os.listdir(aars))
for aar in sorted(os.listdir(aars)):
    if not aar.endswith(".aar"):
        continue
    name = aar[:-4]
    folder = os.path.join(unpacked, name)
    if fresh:
        shutil.rmtree(folder, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(aars, aar)) as z:
            z.extractall(folder)
        libs = os.path.join(folder, "libs")
        jars = [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")] if os.path.isdir(libs) else []
        for jar in [os.path.join(folder, "classes.jar")] + jars:
            if os.path.exists(jar):
                unzip_classes(jar)
    res = os.path.join(folder, "res")
    if os.path.isdir(res) and any(os.scandir(res)):
        fixed = os.path.join(res_out, name)
        if fresh or not os.path.isdir(fixed):
            shutil.rmtree(fixed, ignore_errors=True)
            fix_res(res, fixed)
        res_dirs.append(fixed)
        text = open(os.path.join(folder, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', text).group(1))
if fresh:
    os.makedirs(unpacked, exist_ok=True)
    open(stamp, "w").close()

shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-J", gen, "-M", manifest,
       "-S", os.path.join(base, "src", "main", "res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["--extra-packages", ":".join(sorted(set(packages))), "-I", framework,
        "-F", os.path.join(target, "resources.ap_")]
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\n" % os.path.join(target, "resources.ap_"))
    f.write("android_merged_manifest=%s\n" % manifest)
    f.write("android_merged_assets=%s\n" % assets)
    f.write("android_custom_package=obvaria.badshah.pokemonvoices\n")
