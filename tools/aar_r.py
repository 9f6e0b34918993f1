#!/usr/bin/env python3
"""R classes of the AARs, as an Android build makes them: `ids TARGET` writes the ids that the AARs declare as a
resource folder for aapt; `classes TARGET SKIP` writes each AAR package's R class from its R.txt, taking the app's
value (aapt's R.txt) for every resource the app holds. Packages in SKIP (colon-separated) get theirs from aapt."""
import os, re, sys, zipfile

target = sys.argv[2]
aars = sorted(os.path.join(target, 'aars', f) for f in os.listdir(os.path.join(target, 'aars')) if f.endswith('.aar'))

def read(aar):
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        rtxt = z.read('R.txt').decode() if 'R.txt' in names else ''
        pkg = re.search(r'package="([^"]+)"', z.read('AndroidManifest.xml').decode()).group(1)
    return pkg, [l.split(' ', 3) for l in rtxt.splitlines() if l.strip()]

if sys.argv[1] == 'ids':
    ids = sorted({e[2] for aar in aars for e in read(aar)[1] if e[1] == 'id'})
    out = os.path.join(target, 'aar-res', 'values')
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'aar_ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        f.writelines('    <item type="id" name="%s"/>\n' % n for n in ids)
        f.write('</resources>\n')
else:
    skip = set(sys.argv[3].split(':'))
    app = {}
    for line in open(os.path.join(target, 'R.txt')):
        kind, typ, name, value = line.rstrip('\n').split(' ', 3)
        app[(kind, typ, name)] = value
    done = set()
    for aar in aars:
        pkg, entries = read(aar)
        if pkg in skip or pkg in done or not entries:
            continue
        done.add(pkg)
        types = {}
        for kind, typ, name, value in entries:
            types.setdefault(typ, []).append('        public static %s %s = %s;\n' % (
                'int[]' if kind == 'int[]' else 'int', name, app.get((kind, typ, name), value)))
        path = os.path.join(target, 'generated-sources', 'r', *pkg.split('.'))
        os.makedirs(path, exist_ok=True)
        with open(os.path.join(path, 'R.java'), 'w') as f:
            f.write('package %s;\n\npublic final class R {\n' % pkg)
            for typ, fields in types.items():
                f.write('    public static final class %s {\n%s    }\n' % (typ, ''.join(fields)))
            f.write('}\n')
