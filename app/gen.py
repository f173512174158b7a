#!/usr/bin/env python3
"""Generates, before the app compiles, what Android's Gradle plugin would generate:
- the staged source tree: src/main/java less the files listed in not-yet-built.txt;
- the app's resources for aapt (layouts wrapped in <layout> unwrapped and tagged as data binding does);
- R classes by Debian's aapt (the app's, its second package's, and each library's from its R.txt), and resources.ap_;
- the merged manifest (the app's, plus the components the libraries declare);
- data binding classes (*Binding, BR, the mappers) and the Kotlin Android Extensions accessors, both read from the layouts;
- Robolectric's test_config.properties.
Usage: gen.py <repo root> <app build dir> <aars build dir>"""
import os, re, shutil, subprocess, sys
import xml.etree.ElementTree as ET

ROOT, BUILD, AARS = (os.path.abspath(p) for p in sys.argv[1:4])
PKG = "com.briralia.handshop"
EXTRA_PACKAGES = ["com.briralia.beautiful", "com.luck.picture.lib"]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
A = "{http://schemas.android.com/apk/res/android}"
GEN = f"{BUILD}/generated-sources"


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    if os.path.exists(path) and open(path, encoding="utf-8").read() == text:
        return
    with open(path, "w", encoding="utf-8") as f:
        f.write(text)


def stage_sources():
    left_out = set()
    for line in open(f"{ROOT}/app/not-yet-built.txt", encoding="utf-8"):
        line = line.strip()
        if line and not line.startswith("#"):
            left_out.add(line)
    stage = f"{BUILD}/stage/java"
    shutil.rmtree(stage, ignore_errors=True)
    src = f"{ROOT}/src/main/java"
    n = 0
    for d, _, files in os.walk(src):
        for f in files:
            rel = os.path.relpath(os.path.join(d, f), ROOT)
            if rel in left_out:
                continue
            dest = os.path.join(stage, os.path.relpath(os.path.join(d, f), src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(d, f), dest)
            n += 1
    print(f"gen: {n} source files staged, {len(left_out)} files not yet built")


# ---------------------------------------------------------------- layouts

def view_class(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView", "ViewGroup"):
        return "android.view." + tag
    if tag == "WebView":
        return "android.webkit.WebView"
    return "android.widget." + tag


def camel(name, upper=False):
    parts = [p for p in re.split(r"_+", name) if p]
    s = parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:]) if parts else name
    return s[:1].upper() + s[1:] if upper else s


def read_layouts():
    """name -> dict(binding: bool, ids: [(id, class, include_layout)], variables: [(name, type)], root_tag)"""
    layouts = {}
    for d in sorted(os.listdir(f"{ROOT}/src/main/res")) if os.path.isdir(f"{ROOT}/src/main/res") else []:
        if not d.startswith("layout"):
            continue
        for f in sorted(os.listdir(f"{ROOT}/src/main/res/{d}")):
            if not f.endswith(".xml"):
                continue
            name = f[:-4]
            if name in layouts:
                continue
            root = ET.parse(f"{ROOT}/src/main/res/{d}/{f}").getroot()
            info = {"binding": root.tag == "layout", "ids": [], "variables": [], "exprs": []}
            if info["binding"]:
                data = root.find("data")
                imports = {}
                if data is not None:
                    for imp in data.findall("import"):
                        t = imp.get("type")
                        imports[imp.get("alias") or t.split(".")[-1]] = t
                    for v in data.findall("variable"):
                        t = v.get("type").replace("&lt;", "<").replace("&gt;", ">")
                        info["variables"].append((v.get("name"), imports.get(t, t)))
                root = next((c for c in root if c.tag != "data"), None)
            seen = set()

            def walk(e):
                i = e.get(A + "id")
                if i and (i.startswith("@+id/") or i.startswith("@id/")):
                    vid = i.split("/", 1)[1]
                    for attr, value in e.attrib.items():
                        m = re.fullmatch(r"@(=?)\{\s*([\w.()]+)\s*\}", value)
                        if m and attr in (A + "text", A + "checked"):
                            info["exprs"].append((vid, attr[len(A):], m.group(1) == "=", m.group(2)))
                        elif value.startswith("@{") or value.startswith("@={"):
                            print(f"gen: {name}.xml: binding expression {value} on {attr} not carried")
                    if vid not in seen:
                        seen.add(vid)
                        if e.tag == "include":
                            info["ids"].append((vid, "android.view.View", e.get("layout", "").split("/")[-1]))
                        elif e.tag not in ("fragment", "merge", "requestFocus"):
                            cls = e.get("class") if e.tag == "view" else e.tag
                            info["ids"].append((vid, view_class(cls), None))
                for c in e:
                    walk(c)

            if root is not None:
                walk(root)
            layouts[name] = info
    return layouts


def app_resources(layouts):
    """Copies src/main/res for aapt, with <layout> files unwrapped as data binding's compiler does."""
    out = f"{BUILD}/res-app"
    shutil.rmtree(out, ignore_errors=True)
    src = f"{ROOT}/src/main/res"
    if not os.path.isdir(src):
        os.makedirs(out)
        return out
    for d, _, files in os.walk(src):
        for f in files:
            p = os.path.join(d, f)
            dest = os.path.join(out, os.path.relpath(p, src))
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            folder = os.path.basename(d)
            if folder.startswith("layout") and f.endswith(".xml") and layouts.get(f[:-4], {}).get("binding"):
                text = open(p, encoding="utf-8").read()
                m = re.search(r"<layout\b([^>]*)>", text)
                ns = " ".join(re.findall(r'xmlns:\w+="[^"]*"', m.group(1)))
                body = text[m.end():text.rindex("</layout>")]
                body = re.sub(r"<data\b[^>]*/>|<data\b.*?</data>", "", body, flags=re.S)
                body = re.sub(r'\s[\w:]+="@=?\{[^"]*\}"', "", body)
                body = re.sub(r"^(\s*<[\w.]+)", lambda mm: f'{mm.group(1)} {ns} android:tag="layout/{f[:-4]}_0"', body, count=1)
                text = text[:m.start()] + body.strip() + "\n"
                open(dest, "w", encoding="utf-8").write(text)
            else:
                shutil.copyfile(p, dest)
    return out


# ---------------------------------------------------------------- manifest

def merged_manifest():
    """The app's manifest plus the components (activities, providers, services, receivers) the libraries declare."""
    ET.register_namespace("android", A[1:-1])
    tools = "{http://schemas.android.com/tools}"
    tree = ET.parse(f"{ROOT}/src/main/AndroidManifest.xml")
    app = tree.getroot().find("application")
    present = {c.get(A + "name"): c for c in app}
    for lib in sorted(os.listdir(f"{AARS}/aar-x")):
        mf = f"{AARS}/aar-x/{lib}/AndroidManifest.xml"
        if not os.path.exists(mf):
            continue
        lroot = ET.fromstring(open(mf, encoding="utf-8").read().replace("${applicationId}", PKG))
        lapp = lroot.find("application")
        for comp in (lapp if lapp is not None else []):
            if comp.tag not in ("activity", "provider", "service", "receiver"):
                continue
            for e in comp.iter():
                for k in [k for k in e.attrib if k.startswith(tools)]:
                    del e.attrib[k]
            name = comp.get(A + "name")
            if name.startswith("."):
                name = lroot.get("package") + name
                comp.set(A + "name", name)
            if name in present:
                if comp.tag == "provider":  # one provider (androidx.startup) that several libraries add meta-data to
                    have = {m.get(A + "name") for m in present[name]}
                    for md in comp.findall("meta-data"):
                        if md.get(A + "name") not in have:
                            present[name].append(md)
                continue
            present[name] = comp
            app.append(comp)
    path = f"{BUILD}/merged/AndroidManifest.xml"
    os.makedirs(os.path.dirname(path), exist_ok=True)
    tree.write(path, encoding="utf-8", xml_declaration=True)
    return path


# ---------------------------------------------------------------- aapt and R

def aapt(res_app, manifest):
    libs = [f"{AARS}/aar-x/{d}" for d in sorted(os.listdir(f"{AARS}/aar-x"))]
    rdir = f"{GEN}/r"
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    os.makedirs(f"{BUILD}/aapt", exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors", "-M", manifest,
           "-I", FRAMEWORK, "-J", rdir, "--output-text-symbols", f"{BUILD}/aapt",
           "--extra-packages", ":".join(EXTRA_PACKAGES), "-F", f"{BUILD}/resources.ap_", "-S", res_app]
    assets = f"{ROOT}/src/main/assets"
    if os.path.isdir(assets):
        cmd += ["-A", assets]
    for lib in libs:
        if os.path.isdir(f"{lib}/res"):
            cmd += ["-S", f"{lib}/res"]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("gen: aapt failed")
    values = {}
    for line in open(f"{BUILD}/aapt/R.txt", encoding="utf-8"):
        t, typ, name, val = line.rstrip("\n").split(" ", 3)
        values[(typ, name)] = (t, val)
    by_name = {}
    for (typ, name), v in values.items():
        by_name.setdefault(name, v)
    done = {PKG} | set(EXTRA_PACKAGES)
    for lib in libs:
        pf, rt = f"{lib}/package.txt", f"{lib}/R.txt"
        if not (os.path.exists(pf) and os.path.exists(rt)):
            continue
        pkg = open(pf).read().strip()
        if pkg in done:
            continue
        done.add(pkg)
        types = {}
        for line in open(rt, encoding="utf-8"):
            parts = line.rstrip("\n").split(" ", 3)
            if len(parts) < 4:
                continue
            t, typ, name, _ = parts
            t2, val = values.get((typ, name)) or by_name.get(name) or (t, "0" if t == "int" else "{ }")
            types.setdefault(typ, []).append(f"    public static {t} {name} = {val};")
        body = "".join(f"  public static final class {typ} {{\n" + "\n".join(ls) + "\n  }\n" for typ, ls in sorted(types.items()))
        write(f"{rdir}/{pkg.replace('.', '/')}/R.java", f"package {pkg};\n\npublic final class R {{\n{body}}}\n")


# ---------------------------------------------------------------- data binding

def binding_classes(layouts):
    out = f"{GEN}/binding"
    shutil.rmtree(out, ignore_errors=True)
    bound = {n: i for n, i in layouts.items() if i["binding"]}
    variables = sorted({v for i in bound.values() for v, _ in i["variables"]})
    br = "\n".join(f"  public static final int {v} = {k + 1};" for k, v in enumerate(variables))
    write(f"{out}/{PKG.replace('.', '/')}/BR.java", f"package {PKG};\n\npublic class BR {{\n  public static final int _all = 0;\n{br}\n}}\n")
    cases, tags = [], []
    for name, info in sorted(bound.items()):
        cls = camel(name, True) + "Binding"
        fields, assigns, accessors, setvars = [], [], [], []
        for vid, vcls, inc in info["ids"]:
            f = camel(vid)
            if inc and inc in bound:
                icls = f"{PKG}.databinding.{camel(inc, True)}Binding"
                fields.append(f"  public final {icls} {f};")
                assigns.append(f"    this.{f} = {icls}.bind(root.findViewById(R.id.{vid}));")
            else:
                fields.append(f"  public final {vcls} {f};")
                assigns.append(f"    this.{f} = root.findViewById(R.id.{vid});")
        exprs, binds = [], []
        for k, (vid, attr, two_way, path) in enumerate(info["exprs"]):
            # var.a.b() -> mVar.getA().b(), null-safe as data binding's expressions are
            segs = path.split(".")
            steps = [f"    var v0 = m{segs[0][:1].upper() + segs[0][1:]}; if ((Object) v0 == null) return null;"]
            for j, seg in enumerate(segs[1:], 1):
                call = seg if seg.endswith("()") else (seg if re.match(r"is[A-Z]", seg) else "get" + seg[:1].upper() + seg[1:]) + "()"
                steps.append(f"    var v{j} = v{j - 1}.{call}; if ((Object) v{j} == null) return null;")
            exprs.append(f"  private Object expression{k}() {{\n" + "\n".join(steps) + f"\n    return v{len(segs) - 1};\n  }}")
            binds.append(f"    BindingExpressions.{attr}(this, getRoot().findViewById(R.id.{vid}), expression{k}(), {str(two_way).lower()});")
        rebind = " bindExpressions();" if exprs else ""
        for v, t in info["variables"]:
            cap = v[:1].upper() + v[1:]
            boxed = {"int": "Integer", "boolean": "Boolean", "long": "Long", "float": "Float", "double": "Double"}.get(t, t)
            fields.append(f"  protected {t} m{cap};")
            accessors.append(f"  public void set{cap}({t} value) {{ this.m{cap} = value;{rebind} }}\n"
                             f"  public {t} get{cap}() {{ return m{cap}; }}")
            setvars.append(f"    if (variableId == BR.{v}) {{ set{cap}(({boxed}) value); return true; }}")
        if exprs:
            accessors.append("\n".join(exprs))
            accessors.append("  /** Shows the expressions' values; a LiveData is followed while the lifecycle owner lives. */\n"
                             "  private void bindExpressions() {\n    BindingExpressions.clear(this);\n" + "\n".join(binds) + "\n  }")
        src = f"""package {PKG}.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import {PKG}.BR;
import {PKG}.R;

/** Generated from res/layout/{name}.xml, as the data binding compiler would. */
public class {cls} extends androidx.databinding.ViewDataBinding {{
{chr(10).join(fields)}

  protected {cls}(Object bindingComponent, View root) {{
    super(bindingComponent, root, 0);
{chr(10).join(assigns)}
  }}

{chr(10).join(accessors)}

  public static {cls} inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {{
    View view = inflater.inflate(R.layout.{name}, root, false);
    if (attachToRoot && root != null) root.addView(view);
    return bind(view);
  }}

  public static {cls} inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {{
    return inflate(inflater, root, attachToRoot);
  }}

  public static {cls} inflate(LayoutInflater inflater) {{
    return inflate(inflater, null, false);
  }}

  public static {cls} bind(View view) {{
    return new {cls}(null, view);
  }}

  public static {cls} bind(View view, Object component) {{
    return new {cls}(component, view);
  }}

  @Override public boolean setVariable(int variableId, Object value) {{
{chr(10).join(setvars)}
    return false;
  }}
  @Override protected void executeBindings() {{ }}
  @Override public void invalidateAll() {{ }}
  @Override public boolean hasPendingBindings() {{ return false; }}
  @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {{ return false; }}
}}
"""
        write(f"{out}/{PKG.replace('.', '/')}/databinding/{cls}.java", src)
        cases.append(f"      case R.layout.{name}: return {PKG}.databinding.{cls}.bind(view, component);")
        tags.append(f'    if ("layout/{name}_0".equals(tag)) return R.layout.{name};')
    write(f"{out}/{PKG.replace('.', '/')}/databinding/BindingExpressions.java", f"""package {PKG}.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

/**
 * The binding expressions the layouts use, as data binding's compiler would carry them: android:text="@{{a.b}}" and
 * android:checked="@{{a.b}}" show the value (a LiveData's value, followed while the binding's lifecycle owner lives);
 * "@={{a.b}}" on a MutableLiveData also hands the view's edits back to it.
 */
public final class BindingExpressions {{
  private static final Map<ViewDataBinding, List<Runnable>> undo = new WeakHashMap<>();

  private BindingExpressions() {{ }}

  /** Drops what the previous binding of [binding]'s variables set up. */
  static void clear(ViewDataBinding binding) {{
    List<Runnable> list = undo.remove(binding);
    if (list != null) for (Runnable r : list) r.run();
  }}

  private static void keep(ViewDataBinding binding, Runnable r) {{
    undo.computeIfAbsent(binding, b -> new ArrayList<>()).add(r);
  }}

  static void text(ViewDataBinding binding, TextView view, Object value, boolean twoWay) {{
    follow(binding, value, v -> {{
      String text = v == null ? "" : String.valueOf(v);
      if (!text.contentEquals(view.getText())) view.setText(text);
    }});
    MutableLiveData<Object> target = target(value, twoWay);
    if (target == null) return;
    TextWatcher watcher = new TextWatcher() {{
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {{ }}
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {{ }}
      @Override public void afterTextChanged(Editable s) {{
        if (!Objects.equals(s.toString(), target.getValue())) target.setValue(s.toString());
      }}
    }};
    view.addTextChangedListener(watcher);
    keep(binding, () -> view.removeTextChangedListener(watcher));
  }}

  static void checked(ViewDataBinding binding, CompoundButton view, Object value, boolean twoWay) {{
    follow(binding, value, v -> {{
      boolean checked = Boolean.TRUE.equals(v);
      if (view.isChecked() != checked) view.setChecked(checked);
    }});
    MutableLiveData<Object> target = target(value, twoWay);
    if (target == null) return;
    view.setOnCheckedChangeListener((b, checked) -> {{
      if (!Objects.equals(checked, target.getValue())) target.setValue(checked);
    }});
    keep(binding, () -> view.setOnCheckedChangeListener(null));
  }}

  @SuppressWarnings("unchecked")
  private static void follow(ViewDataBinding binding, Object value, Observer<Object> show) {{
    if (!(value instanceof LiveData)) {{
      show.onChanged(value);
      return;
    }}
    LiveData<Object> data = (LiveData<Object>) value;
    LifecycleOwner owner = binding.getLifecycleOwner();
    if (owner == null) {{
      show.onChanged(data.getValue());
      return;
    }}
    data.observe(owner, show);
    keep(binding, () -> data.removeObserver(show));
  }}

  @SuppressWarnings("unchecked")
  private static MutableLiveData<Object> target(Object value, boolean twoWay) {{
    if (!twoWay) return null;
    if (!(value instanceof MutableLiveData)) {{
      if (value == null) return null;
      throw new IllegalStateException("a two-way binding expression needs a MutableLiveData, not " + value.getClass());
    }}
    return (MutableLiveData<Object>) value;
  }}
}}
""")
    write(f"{out}/{PKG.replace('.', '/')}/DataBinderMapperImpl.java", f"""package {PKG};

import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** Maps each binding layout to its generated binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {{
  @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {{
    switch (layoutId) {{
{chr(10).join(cases)}
      default: return null;
    }}
  }}
  @Override public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {{
    return views.length == 0 ? null : getDataBinder(component, views[0], layoutId);
  }}
  @Override public int getLayoutId(String tag) {{
{chr(10).join(tags)}
    return 0;
  }}
  @Override public String convertBrIdToString(int id) {{ return null; }}
}}
""")
    write(f"{out}/androidx/databinding/DataBinderMapperImpl.java", f"""package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {{
  DataBinderMapperImpl() {{
    addMapper(new {PKG}.DataBinderMapperImpl());
  }}
}}
""")
    write(f"{out}/androidx/databinding/DataBindingComponent.java",
          "package androidx.databinding;\n\npublic interface DataBindingComponent {\n}\n")


# ---------------------------------------------------------------- Kotlin Android Extensions accessors

def synthetic(layouts):
    out = f"{GEN}/synthetic"
    shutil.rmtree(out, ignore_errors=True)
    used = set()  # layouts whose accessors are imported
    generic = set()  # view classes with type parameters get a star projection
    for top in (f"{BUILD}/stage/java", f"{ROOT}/stubs/libs"):
        for d, _, files in os.walk(top):
            for f in files:
                if f.endswith((".kt", ".java")):
                    pkg = os.path.relpath(d, top).replace(os.sep, ".")
                    text = open(os.path.join(d, f), encoding="utf-8").read()
                    generic |= {f"{pkg}.{c}" for c in re.findall(r"\bclass\s+(\w+)\s*<", text)}
                    used |= set(re.findall(r"import kotlinx\.android\.synthetic\.main\.(\w+)", text))
    write(f"{out}/kotlinx/android/synthetic/SyntheticFinder.java", """package kotlinx.android.synthetic;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/** Finds views for the generated accessors; unannotated, so that they are of platform type as they were. */
@SuppressWarnings("unchecked")
public final class SyntheticFinder {
  public static <T extends View> T find(Activity a, int id) { return (T) a.findViewById(id); }
  public static <T extends View> T find(Dialog d, int id) { return (T) d.findViewById(id); }
  public static <T extends View> T find(androidx.fragment.app.Fragment f, int id) {
    View v = f.getView();
    return v == null ? null : (T) v.findViewById(id);
  }
  public static <T extends View> T find(View v, int id) { return (T) v.findViewById(id); }
}
""")
    for name in sorted(used):
        info = layouts.get(name)
        if info is None:
            continue
        main, view = [], []
        for vid, vcls, _ in info["ids"]:
            vcls = vcls + "<*>" if vcls in generic else vcls
            for recv in ("android.app.Activity", "android.app.Dialog", "androidx.fragment.app.Fragment"):
                main.append(f"val {recv}.{vid} get() = SyntheticFinder.find<{vcls}>(this, R.id.{vid})")
            view.append(f"val android.view.View.{vid} get() = SyntheticFinder.find<{vcls}>(this, R.id.{vid})")
        head = '@file:Suppress("unused")\n\npackage kotlinx.android.synthetic.main.%s\n\nimport %s.R\nimport kotlinx.android.synthetic.SyntheticFinder\n\n'
        write(f"{out}/kotlinx/android/synthetic/main/{name}/{name}.kt", head % (name, PKG) + "\n".join(main) + "\n")
        write(f"{out}/kotlinx/android/synthetic/main/{name}/view/{name}.kt", head % (name + ".view", PKG) + "\n".join(view) + "\n")


def test_config(manifest):
    write(f"{BUILD}/test-classes/com/android/tools/test_config.properties",
          f"android_merged_manifest={manifest}\n"
          f"android_resource_apk={BUILD}/resources.ap_\n"
          f"android_merged_assets={ROOT}/src/main/assets\n"
          f"android_custom_package={PKG}\n")


if __name__ == "__main__":
    shutil.rmtree(f"{BUILD}/classes", ignore_errors=True)  # no stale classes of changed sources on the class path
    shutil.rmtree(f"{BUILD}/test-classes", ignore_errors=True)  # nor classes of deleted tests
    shutil.rmtree(f"{BUILD}/maven-status", ignore_errors=True)  # else javac's stale-file list deletes Kotlin's classes
    stage_sources()
    layouts = read_layouts()
    res = app_resources(layouts)
    manifest = merged_manifest()
    aapt(res, manifest)
    binding_classes(layouts)
    synthetic(layouts)
    test_config(manifest)
