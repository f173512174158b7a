#!/usr/bin/env python3
"""Unpacks the AARs copied into target/aar: classes.jar and libs/*.jar into target/classes; res (rewritten so that
Debian's aapt1, which knows the API 29 framework, compiles it), R.txt and the manifest's package into target/aar-x/NAME."""
import os, re, subprocess, sys, zipfile, shutil, io
target = sys.argv[1]
aardir, classes, xdir = f"{target}/aar", f"{target}/classes", f"{target}/aar-x"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"

def framework_attrs():
    out = subprocess.run(["aapt", "dump", "resources", FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r"spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)", out))

ATTRS = framework_attrs()
API_QUALIFIER = re.compile(r"-v(\d+)$")

def unknown_android(name):
    return name.startswith("android:") and name[8:] not in ATTRS

def rewrite_values(text, macros):
    text = re.sub(r"<macro\b[^>]*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'<dimen\s+name="([^"]+)">\s*([-\d.]+%p?)\s*</dimen>', r'<item name="\1" type="fraction">\2</item>', text)
    # style items and styleable attrs naming framework attributes that API 29 lacks
    text = re.sub(r'<item\s+name="(android:\w+)"[^>]*?(/>|>.*?</item>)',
                  lambda m: "" if unknown_android(m.group(1)) else m.group(0), text, flags=re.S)
    def styleable(m):
        body, seen = m.group(2), set()
        def attr(a):
            name = a.group(1)
            if name in seen or unknown_android(name) or name in ("lStar", "android:lStar"):
                return ""
            seen.add(name)
            s = a.group(0)
            if name.startswith("android:"):
                s = re.sub(r'\s+format="[^"]*"', "", s)
            return s
        body = re.sub(r'<attr\b[^>]*?\bname="([\w:]+)"[^>]*?(?:/>|>.*?</attr>)', attr, body, flags=re.S)
        return m.group(1) + body + m.group(3)
    text = re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", styleable, text, flags=re.S)
    text = re.sub(r'<attr\s+name="lStar"[^>]*?(/>|>.*?</attr>)', "", text, flags=re.S)
    return text

def rewrite_xml(text, is_layout, macros):
    text = re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r'\s(android:\w+)="[^"]*"', lambda m: "" if unknown_android(m.group(1)) else m.group(0), text)
    text = re.sub(r'\s(app:lStar|android:lStar)="[^"]*"', "", text)
    if is_layout:
        text = text.replace('"@id/', '"@+id/')
    return text

def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = f"{xdir}/{name}"
    shutil.rmtree(out, ignore_errors=True)
    os.makedirs(out)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        jars = [n for n in names if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar"))]
        for j in jars:
            with zipfile.ZipFile(io.BytesIO(z.read(j))) as jz:
                for e in jz.namelist():
                    if e.endswith("/") or e.endswith("module-info.class") or e == "META-INF/MANIFEST.MF" \
                            or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA)$", e):
                        continue
                    dest = f"{classes}/{e}"
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, "wb") as f:
                        f.write(jz.read(e))
        if "AndroidManifest.xml" in names:
            open(f"{out}/AndroidManifest.xml", "wb").write(z.read("AndroidManifest.xml"))
            m = re.search(rb'package="([^"]+)"', z.read("AndroidManifest.xml"))
            if m:
                open(f"{out}/package.txt", "w").write(m.group(1).decode())
        if "R.txt" in names:
            open(f"{out}/R.txt", "wb").write(z.read("R.txt"))
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        macros, fractions = {}, set()
        for n in res:
            if n.startswith("res/values"):
                for mm in re.finditer(r'<macro\s+name="(\w+)">(.*?)</macro>', z.read(n).decode("utf-8"), re.S):
                    macros[mm.group(1)] = mm.group(2).strip()
        for n in res:  # percentage dimens become fractions, and so do the references to them
            if n.startswith("res/values"):
                for mm in re.finditer(r'<dimen\s+name="([^"]+)">\s*[-\d.]+%p?\s*</dimen>', z.read(n).decode("utf-8")):
                    fractions.add(mm.group(1))
        for _ in range(3):  # macros naming macros
            macros = {k: re.sub(r"@macro/(\w+)", lambda m: macros.get(m.group(1), m.group(0)), v) for k, v in macros.items()}
        for n in res:
            folder = n.split("/")[1]
            q = API_QUALIFIER.search(folder)
            if q and int(q.group(1)) >= 30:
                continue
            data = z.read(n)
            if n.endswith(".xml"):
                text = data.decode("utf-8")
                text = rewrite_values(text, macros) if folder.startswith("values") else rewrite_xml(text, folder.startswith("layout"), macros)
                for fr in fractions:
                    text = text.replace(f"@dimen/{fr}<", f"@fraction/{fr}<").replace(f'@dimen/{fr}"', f'@fraction/{fr}"')
                data = text.encode("utf-8")
            dest = f"{out}/{n}"
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            open(dest, "wb").write(data)

os.makedirs(classes, exist_ok=True)
for f in sorted(os.listdir(aardir)):
    if f.endswith(".aar"):
        unpack(f"{aardir}/{f}")
print("unpacked", len([f for f in os.listdir(aardir) if f.endswith(".aar")]), "AARs")
