#!/usr/bin/env python3
"""The Android part of the Maven build, run in generate-sources.

1. Unpacks each AAR that maven-dependency-plugin copied to target/aars: its classes.jar and
   libs/*.jar go into target/classes, so they are on the compile and the test class path.
2. Copies each AAR's res/ and makes it readable for Debian's aapt (v1): no `format` on a
   re-declared android: attribute, `<item type="id">` for `<id>`, and every `@+id` of the
   library declared up front so that forward references resolve.
3. Links src/main/res (and src/main/assets) with the libraries' res and framework-res.apk:
   R for galneria.ir.arm and each library package under target/generated-sources/r, and the
   resources apk that Robolectric loads (target/resources.ap_).
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
R_PACKAGE = 'galneria.ir.arm'


def unpack_classes(aar, name, classes):
    stamp = os.path.join(classes, '.aar-' + name)
    if os.path.exists(stamp) and os.path.getmtime(stamp) >= os.path.getmtime(aar):
        return
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                jar = os.path.join(classes, '.tmp.jar')
                with open(jar, 'wb') as f:
                    f.write(z.read(entry))
                with zipfile.ZipFile(jar) as j:
                    for member in j.namelist():
                        if not member.endswith('/'):
                            j.extract(member, classes)
                os.remove(jar)
    open(stamp, 'w').close()


ATTR_FORMAT = [re.compile(r'(<attr\s+name="android:[^"]+")\s+format="[^"]*"'),
               re.compile(r'(<attr)\s+format="[^"]*"(\s+name="android:)')]
ID_TAG = re.compile(r'<id\s+name="([^"]+)"\s*(/>|>\s*</id>)')
PLUS_ID = re.compile(r'@\+id/([A-Za-z0-9_.]+)')
DECLARED_ID = [re.compile(r'<item\s+type="id"\s+name="([^"]+)"'),
               re.compile(r'<item\s+name="([^"]+)"\s+type="id"')]


def fix_res(src, dst):
    """Copies a library's res/ to dst with the three changes aapt v1 needs."""
    shutil.rmtree(dst, ignore_errors=True)
    shutil.copytree(src, dst)
    used, declared = set(), set()
    for root, _, files in os.walk(dst):
        for fn in files:
            if not fn.endswith('.xml'):
                continue
            path = os.path.join(root, fn)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = text
            if os.path.basename(root).startswith('values'):
                new = ATTR_FORMAT[0].sub(r'\1', new)
                new = ATTR_FORMAT[1].sub(r'\1\2', new)
                new = ID_TAG.sub(r'<item type="id" name="\1"/>', new)
                for pattern in DECLARED_ID:
                    declared.update(pattern.findall(new))
            used.update(PLUS_ID.findall(new))
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)
    missing = sorted(used - declared)
    if missing:
        os.makedirs(os.path.join(dst, 'values'), exist_ok=True)
        with open(os.path.join(dst, 'values', 'zz_forward_ids.xml'), 'w', encoding='utf-8') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
            for name in missing:
                f.write('    <item type="id" name="%s"/>\n' % name)
            f.write('</resources>\n')


def main():
    target = sys.argv[1]
    base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
    aars = os.path.join(target, 'aars')
    classes = os.path.join(target, 'classes')
    lib_res = os.path.join(target, 'aar-res')
    r_dir = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(classes, exist_ok=True)
    os.makedirs(r_dir, exist_ok=True)

    res_dirs, packages = [], []
    for fn in sorted(os.listdir(aars)):
        if not fn.endswith('.aar'):
            continue
        name = fn[:-4]
        aar = os.path.join(aars, fn)
        unpack_classes(aar, name, classes)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            manifest = z.read('AndroidManifest.xml').decode('utf-8')
            package = re.search(r'package="([^"]+)"', manifest).group(1)
            if not any(n.startswith('res/') and not n.endswith('/') for n in names):
                continue
            tmp = os.path.join(target, 'aar-unpacked', name)
            shutil.rmtree(tmp, ignore_errors=True)
            for n in names:
                if n.startswith('res/'):
                    z.extract(n, tmp)
        fix_res(os.path.join(tmp, 'res'), os.path.join(lib_res, name))
        res_dirs.append(os.path.join(lib_res, name))
        if package not in packages and package != R_PACKAGE:
            packages.append(package)

    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    assets = os.path.join(base, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    cmd += ['-I', FRAMEWORK, '--custom-package', R_PACKAGE,
            '--extra-packages', ':'.join(packages),
            '-J', r_dir, '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(cmd, check=True)


if __name__ == '__main__':
    main()
