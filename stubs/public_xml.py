#!/usr/bin/env python3
"""Build step: pins the resources that src/main/res defines to the ids of the committed R.java.

Writes target/generated-res/values/ids.xml (every id R.java names) and public.xml (every
resource of R.java that src/main/res or ids.xml defines), so aapt keeps R.java's numeric ids.
"""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
rjava = os.path.join(root, 'src/main/java/com/midanor/zhujiang/R.java')
res = os.path.join(root, 'src/main/res')
out = os.path.join(root, 'target/generated-res/values')

ids = {}
kind = None
for line in open(rjava, encoding='utf-8'):
    m = re.search(r'class (\w+) \{', line)
    if m:
        kind = m.group(1)
        continue
    m = re.search(r'int (\w+)=(0x[0-9a-f]+);', line)
    if m and kind != 'styleable':
        ids.setdefault(kind, {})[m.group(1)] = m.group(2)

defined = {'id': {n: n for n in ids.get('id', {})}}
value_tags = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style',
              'attr': 'attr', 'string-array': 'array', 'integer': 'integer', 'bool': 'bool'}
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for name in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, name)
        if kind == 'values':
            text = open(path, encoding='utf-8').read()
            for tag, name in re.findall(r'<([\w-]+)\s[^>]*?name="([^"]+)"', text):
                if tag in value_tags:
                    defined.setdefault(value_tags[tag], {})[name.replace('.', '_')] = name
        else:
            defined.setdefault(kind, {})[name.split('.')[0]] = name.split('.')[0]

os.makedirs(out, exist_ok=True)
with open(os.path.join(out, 'ids.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for name in sorted(ids.get('id', {})):
        f.write('    <item type="id" name="%s"/>\n' % name)
    f.write('</resources>\n')
with open(os.path.join(out, 'public.xml'), 'w', encoding='utf-8') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for kind in sorted(ids):
        for name, value in sorted(ids[kind].items(), key=lambda e: e[1]):
            if name in defined.get(kind, {}):
                f.write('    <public type="%s" name="%s" id="%s"/>\n' % (kind, defined[kind][name], value))
    f.write('</resources>\n')
