#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml and ids.xml: pins every shipped resource to its R.java id.
Run from the project root after adding or removing a resource."""
import os, re, sys
R = open("src/main/java/com/elrirel/main/R.java", encoding="utf-8").read()
ids = {}
for m in re.finditer(r"static final class (\w+)\s*\{(.*?)\n    \}", R, re.S):
	if m.group(1) != "styleable":
		ids[m.group(1)] = dict(re.findall(r"int (\w+) = (0x[0-9a-f]+);", m.group(2)))
res, have = "src/main/res", set()
for d in sorted(os.listdir(res)):
	t = d.split("-")[0]
	for f in sorted(os.listdir(os.path.join(res, d))):
		p = os.path.join(res, d, f)
		if t == "values":
			if f in ("public.xml", "ids.xml"):
				continue
			x = open(p, encoding="utf-8").read()
			for tag, name in re.findall(r"<(string-array|string|color|dimen|style|array|attr|integer-array)\s+name=\"([\w.]+)\"", x):
				have.add(({"string-array": "array", "integer-array": "array"}.get(tag, tag), name.replace(".", "_")))
		else:
			have.add((t, f.split(".")[0]))
missing = [h for h in have if h[1] not in ids.get(h[0], {})]
if missing:
	sys.exit("not in R.java: %s" % sorted(missing))
for n in ids["id"]:
	have.add(("id", n))
with open(os.path.join(res, "values/ids.xml"), "w") as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	f.writelines('\t<item type="id" name="%s"/>\n' % n for n in sorted(ids["id"]))
	f.write("</resources>\n")
with open(os.path.join(res, "values/public.xml"), "w") as f:
	f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
	f.writelines('\t<public type="%s" name="%s" id="%s"/>\n' % (t, n, ids[t][n]) for t, n in sorted(have))
	f.write("</resources>\n")
