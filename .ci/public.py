#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml from the resources under src/main/res,
giving each the id that the first commit's R.java holds. Run after adding a resource."""
import os, re
root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
res = os.path.join(root, "src/main/res")
ids = {}
cls = None
for line in open(os.path.join(root, "src/main/java/com/talvadex/ott/R.java")):
    m = re.search(r"static final class (\w+)", line)
    if m:
        cls = m.group(1)
        continue
    m = re.search(r"static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+);", line)
    if m and cls != "styleable":
        ids[(cls, m.group(1))] = int(m.group(2), 0)
found, idnames, original = set(), set(), {}
tags = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
        "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr", "bool": "bool"}
for d in sorted(os.listdir(res)):
    typ = d.split("-")[0]
    for f in sorted(os.listdir(os.path.join(res, d))):
        if f in ("public.xml", "ids.xml"):
            continue
        text = open(os.path.join(res, d, f), encoding="utf-8", errors="replace").read()
        idnames.update(re.findall(r"@\+?id/(\w+)", text))
        if typ == "values":
            for tag, name in re.findall(r"<([\w-]+)\s+[^>]*?name=\"([\w.]+)\"", text):
                if tag in tags:
                    found.add((tags[tag], name.replace(".", "_")))
                    original[(tags[tag], name.replace(".", "_"))] = name
            idnames.update(re.findall(r"<item\s+type=\"id\"\s+name=\"(\w+)\"", text))
        else:
            found.add((typ, f.split(".")[0]))
found.update(("id", n) for n in idnames)
names = {}
for (t, n) in found:
    if (t, n) in ids:
        names[(t, n)] = ids[(t, n)]
with open(os.path.join(res, "values/public.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (t, n), v in sorted(names.items(), key=lambda x: x[1]):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (t, original.get((t, n), n), v))
    out.write("</resources>\n")
with open(os.path.join(res, "values/ids.xml"), "w") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for n in sorted(n for n in idnames if ("id", n) in ids):
        out.write('    <item type="id" name="%s"/>\n' % n)
    out.write("</resources>\n")
missing = sorted("%s/%s" % k for k in found if k not in ids)
if missing:
    print("not in R.java (no fixed id):", " ".join(missing))
