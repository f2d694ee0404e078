#!/usr/bin/env python3
"""Prepares the AAR libraries for aapt v1 and the class paths (run by the pom, stdlib only).

Usage: aars.py FRAMEWORK_RES_APK TARGET_DIR

- Unpacks target/aar-files/*.aar (compile scope) and target/aar-test-files/*.aar (test scope).
- Extracts their classes.jar (and libs/*.jar) into target/classes or target/test-classes,
  which puts them on kotlinc's, javac's and surefire's class paths.
- Writes a copy of each library's res/ that aapt v1 accepts to target/aar-res/NAME/res:
  `<id name=".."/>` becomes `<item type="id" ..>`; a styleable's `android:` attr loses its format;
  an `android:` attr that the framework apk lacks becomes the local attr `android_X` in
  styleables and is dropped from styles and XML files; duplicate attrs in a styleable are dropped.
- Writes target/aapt-S.txt ("-S dir ...") and target/packages.txt (for --extra-packages).
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

framework, target = sys.argv[1], sys.argv[2]


def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", framework], capture_output=True, text=True).stdout
    return set(re.findall(r"android:attr/(\w+):", out))


KNOWN = framework_attrs()
unknown_used = set()


def fix_values(root):
    changed = False
    for el in list(root):
        if el.tag == "id":
            el.tag = "item"
            el.set("type", "id")
            changed = True
        elif el.tag == "declare-styleable":
            seen = set()
            for attr in list(el):
                name = attr.get("name", "")
                if name in seen:
                    el.remove(attr)
                    changed = True
                    continue
                seen.add(name)
                if name.startswith("android:"):
                    short = name[8:]
                    if short not in KNOWN:
                        attr.set("name", "android_" + short)
                        attr.attrib.pop("format", None)
                        unknown_used.add(short)
                        changed = True
                    elif "format" in attr.attrib or len(attr):
                        attr.attrib.pop("format", None)
                        for child in list(attr):
                            attr.remove(child)
                        changed = True
        elif el.tag == "style":
            for item in list(el):
                name = item.get("name", "")
                if name.startswith("android:") and name[8:] not in KNOWN:
                    el.remove(item)
                    changed = True
    return changed


def fix_xml_file(path):
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'\s+android:(\w+)="[^"]*"',
                 lambda m: m.group(0) if m.group(1) in KNOWN else "", text)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def fix_res(src, dst):
    shutil.copytree(src, dst)
    for folder in os.listdir(dst):
        fdir = os.path.join(dst, folder)
        for name in os.listdir(fdir):
            path = os.path.join(fdir, name)
            if not name.endswith(".xml"):
                continue
            if folder.startswith("values"):
                tree = ET.parse(path)
                if fix_values(tree.getroot()):
                    tree.write(path, encoding="utf-8", xml_declaration=True)
            else:
                fix_xml_file(path)


def manifest_package(path):
    text = open(path, encoding="utf-8").read()
    m = re.search(r'package="([^"]+)"', text)
    return m.group(1) if m else None


def extract(aar, unzip_dir, classes_dir):
    with zipfile.ZipFile(aar) as z:
        z.extractall(unzip_dir)
    jars = [os.path.join(unzip_dir, "classes.jar")]
    libs = os.path.join(unzip_dir, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    for jar in jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                for member in z.namelist():
                    if (member.endswith(".class") and not member.startswith("META-INF/")) \
                            or member.endswith(".kotlin_module"):
                        z.extract(member, classes_dir)


def main():
    res_root = os.path.join(target, "aar-res")
    shutil.rmtree(res_root, ignore_errors=True)
    os.makedirs(res_root)
    s_dirs, packages = [], []
    for files, classes in (("aar-files", "classes"), ("aar-test-files", "test-classes")):
        fdir = os.path.join(target, files)
        if not os.path.isdir(fdir):
            continue
        for aar in sorted(os.listdir(fdir)):
            if not aar.endswith(".aar"):
                continue
            name = aar[:-4]
            unzip = os.path.join(target, "aars", name)
            shutil.rmtree(unzip, ignore_errors=True)
            extract(os.path.join(fdir, aar), unzip, os.path.join(target, classes))
            if classes != "classes":
                continue
            res = os.path.join(unzip, "res")
            has_res = os.path.isdir(res) and any(os.listdir(os.path.join(res, d)) for d in os.listdir(res))
            rtxt = os.path.join(unzip, "R.txt")
            has_r = os.path.isfile(rtxt) and os.path.getsize(rtxt) > 0
            if has_res:
                dst = os.path.join(res_root, name, "res")
                fix_res(res, dst)
                s_dirs.append(dst)
            pkg = manifest_package(os.path.join(unzip, "AndroidManifest.xml"))
            if pkg and (has_res or has_r) and pkg not in packages:
                packages.append(pkg)
    compat = os.path.join(res_root, "_compat", "res", "values")
    os.makedirs(compat)
    with open(os.path.join(compat, "compat_attrs.xml"), "w") as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for short in sorted(unknown_used):
            f.write('    <attr name="android_%s"/>\n' % short)
        f.write("</resources>\n")
    s_dirs.append(os.path.join(res_root, "_compat", "res"))
    with open(os.path.join(target, "aapt-S.txt"), "w") as f:
        f.write(" ".join("-S " + d for d in s_dirs))
    extra = os.path.join(os.path.dirname(os.path.abspath(__file__)), "r-packages.txt")
    if os.path.isfile(extra):
        for line in open(extra):
            line = line.strip()
            if line and not line.startswith("#") and line not in packages:
                packages.append(line)
    with open(os.path.join(target, "packages.txt"), "w") as f:
        f.write(":".join(packages))


main()
