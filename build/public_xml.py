"""Prints a public.xml that pins each resource of the checked-in R.java that exists in the res folder
(and every id) to R.java's value, so that aapt's table agrees with the R the code compiles against."""
import os
import re
import sys

r_java, res = sys.argv[1], sys.argv[2]
entries = []
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"class (\w+) \{", line)
    if m and m.group(1) != "R":
        kind = m.group(1)
    m = re.search(r"int (\w+) = (0x[0-9a-fA-F]+);", line)
    if m and kind:
        entries.append((kind, m.group(1), m.group(2)))

files = set()
values = set()
for folder in os.listdir(res):
    ftype = folder.split("-")[0]
    for f in os.listdir(os.path.join(res, folder)):
        if ftype == "values":
            text = open(os.path.join(res, folder, f), encoding="utf-8").read()
            for tag, name in re.findall(r'<(\w+)[^>]*\bname="([^"]+)"', text):
                values.add(("color" if tag == "color" else tag, name))
        else:
            files.add((ftype, os.path.splitext(f.replace(".9.png", ".png"))[0]))

print('<?xml version="1.0" encoding="utf-8"?>\n<resources>')
for kind, name, value in entries:
    if kind == "id":
        print(f'    <item type="id" name="{name}"/>')
    elif kind == "style":
        name = name.replace("_", ".")
        if ("style", name) not in values:
            continue
    elif (kind, name) not in files and (kind, name) not in values:
        continue
    print(f'    <public type="{kind}" name="{name}" id="{value}"/>')
print("</resources>")
