#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for (run in generate-sources, from the repo root):
1. unpacks the AARs that the dependency plugin listed (target/aars-*.txt): their classes go into
   target/classes (test-only ones into target/test-classes), their res/ is kept for aapt;
2. Debian's aapt makes R (the app's and each AAR package's) and target/resources.ap_;
3. a ViewBinding class per layout of src/main/res, as Android's build makes them (package `databinding`), for the
   layouts whose binding the sources in the build use.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
AARS = os.path.join(T, 'aars')
GEN = os.path.join(T, 'generated-sources', 'android')
RES = os.path.join(ROOT, 'src', 'main', 'res')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ANDROID = '{http://schemas.android.com/apk/res/android}'


def read_list(name):
    path = os.path.join(T, name)
    if not os.path.exists(path):
        return []
    text = open(path).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def unpack_aars():
    runtime = read_list('aars-runtime.txt')
    test = [a for a in read_list('aars-test.txt') if a not in runtime]
    stamp = os.path.join(AARS, 'list.txt')
    wanted = '\n'.join(['kotlin_module'] + runtime + ['--test--'] + test)
    if os.path.exists(stamp) and open(stamp).read() == wanted:
        return runtime
    # the list changed: wipe what an earlier run unpacked
    done = os.path.join(AARS, 'unpacked.txt')
    if os.path.exists(done):
        for f in open(done).read().split('\n'):
            if f and os.path.isfile(f):
                os.remove(f)
    shutil.rmtree(AARS, ignore_errors=True)
    os.makedirs(AARS)
    written = []
    for aar, out in [(a, 'classes') for a in runtime] + [(a, 'test-classes') for a in test]:
        dest = os.path.join(AARS, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        jars = [os.path.join(dest, 'classes.jar')]
        libs = os.path.join(dest, 'libs')
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')]
        for jar in jars:
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    # Kotlin finds the top-level functions of a library through its META-INF/*.kotlin_module
                    if n.endswith('/') or n.startswith('META-INF/') and not n.endswith('.kotlin_module'):
                        continue
                    target = os.path.join(T, out, n)
                    os.makedirs(os.path.dirname(target), exist_ok=True)
                    with open(target, 'wb') as f:
                        f.write(z.read(n))
                    written.append(target)
        fix_res(os.path.join(dest, 'res'))
    open(done, 'w').write('\n'.join(written))
    open(stamp, 'w').write(wanted)
    return runtime


def fix_res(res):
    """The three rewrites that Debian's aapt (API 29) needs in AAR resources."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        for f in os.listdir(os.path.join(res, d)):
            p = os.path.join(res, d, f)
            if not p.endswith('.xml'):
                continue
            s = open(p, encoding='utf-8').read()
            o = s
            if d.startswith('values'):
                s = re.sub(r'<id name=', '<item type="id" name=', s)
                s = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r'\1/>', s)
                s = re.sub(r'(<attr name="android:[^"]*")\s+format="[^"]*"', r'\1', s)
                s = re.sub(r'<attr\s+format="[^"]*"\s+(name="android:[^"]*")', r'<attr \1', s)
            if d.startswith('layout'):
                s = s.replace('="@id/', '="@+id/')
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)


def aar_package(dest):
    m = open(os.path.join(dest, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', m).group(1)


def run_aapt(runtime):
    res_dirs, pkgs = [], []
    for aar in runtime:
        dest = os.path.join(AARS, os.path.basename(aar)[:-4])
        if os.path.isdir(os.path.join(dest, 'res')) and os.listdir(os.path.join(dest, 'res')):
            res_dirs.append(os.path.join(dest, 'res'))
            pkg = aar_package(dest)
            if pkg not in pkgs:
                pkgs.append(pkg)
    os.makedirs(GEN, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST, '-I', FRAMEWORK, '-S', RES]
    for r in res_dirs:
        cmd += ['-S', r]
    cmd += ['-J', GEN, '-F', os.path.join(T, 'resources.ap_')]
    if pkgs:
        cmd += ['--extra-packages', ':'.join(pkgs)]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit('aapt failed')


# ---- view binding -------------------------------------------------------------------------

VIEW_PKG = {'View': 'android.view', 'ViewGroup': 'android.view', 'ViewStub': 'android.view',
            'SurfaceView': 'android.view', 'TextureView': 'android.view', 'WebView': 'android.webkit'}


def camel(name, upper):
    parts = [p for p in re.split(r'[_\W]+', name) if p]
    s = ''.join(p[0].upper() + p[1:] for p in parts)
    return s if upper else s[0].lower() + s[1:]


def view_type(el):
    tag = el.tag
    if tag == 'view':
        tag = el.get('class')
    if '.' in tag:
        return tag
    return VIEW_PKG.get(tag, 'android.widget') + '.' + tag


def layout_id(el):
    v = el.get(ANDROID + 'id')
    if v and (v.startswith('@+id/') or v.startswith('@id/')):
        return v.split('/', 1)[1]
    return None


def binding_of(layout):
    return camel(layout, True) + 'Binding'


def used_bindings(ldir):
    """The layouts whose binding a source in the build names, with the layouts they include."""
    names = set()
    for d, _, fs in os.walk(os.path.join(T, 'build-src')):
        for f in fs:
            if f.endswith(('.java', '.kt')):
                names.update(re.findall(r'\b(\w+)Binding\b', open(os.path.join(d, f), encoding='utf-8').read()))
    todo = [f[:-4] for f in os.listdir(ldir) if f.endswith('.xml') and camel(f[:-4], True) in names]
    done = set()
    while todo:
        lay = todo.pop()
        if lay in done or not os.path.exists(os.path.join(ldir, lay + '.xml')):
            continue
        done.add(lay)
        todo += re.findall(r'<include[^>]*layout="@layout/(\w+)"', open(os.path.join(ldir, lay + '.xml')).read())
    return done


def gen_bindings():
    out = os.path.join(GEN, 'databinding')
    shutil.rmtree(out, ignore_errors=True)
    ldir = os.path.join(RES, 'layout')
    if not os.path.isdir(ldir):
        return
    os.makedirs(out)
    for name in sorted(used_bindings(ldir)):
        f = name + '.xml'
        root = ET.parse(os.path.join(ldir, f)).getroot()
        merge = root.tag == 'merge'
        fields = []  # (javaType, field, id, include-binding or None)
        seen = set()

        def walk(el, is_root):
            rid = layout_id(el)
            if el.tag == 'include':
                lay = el.get('layout').split('/', 1)[1]
                if rid and rid not in seen:
                    seen.add(rid)
                    fields.append(('databinding.' + binding_of(lay), camel(rid, False), rid, lay))
                return
            if rid and rid not in seen and el.tag not in ('merge', 'fragment', 'requestFocus'):
                seen.add(rid)
                # the root is the view itself: an <include android:id> that includes this layout replaces its id
                fields.append((view_type(el), camel(rid, False), rid, 'root' if is_root else None))
            for c in el:
                walk(c, False)
        walk(root, True)
        root_type = 'android.view.View' if merge else view_type(root)
        cls = binding_of(name)
        L = ['// Generated by build/gen.py from res/layout/%s; do not edit.' % f,
             'package databinding;', '',
             'import android.view.LayoutInflater;', 'import android.view.View;', 'import android.view.ViewGroup;',
             'import androidx.viewbinding.ViewBinding;', 'import com.renrorex.ims.R;', '',
             'public final class %s implements ViewBinding {' % cls,
             '  private final %s rootView;' % root_type]
        for t, fld, rid, inc in fields:
            L.append('  public final %s %s;' % (t, fld))
        L += ['', '  private %s(%s rootView%s) {' % (cls, root_type, ''.join(', %s %s' % (t, fld) for t, fld, _, _ in fields)),
              '    this.rootView = rootView;']
        for t, fld, rid, inc in fields:
            L.append('    this.%s = %s;' % (fld, fld))
        L += ['  }', '', '  @Override', '  public %s getRoot() {' % root_type, '    return rootView;', '  }', '']
        if merge:
            L += ['  public static %s inflate(LayoutInflater inflater, ViewGroup parent) {' % cls,
                  '    if (parent == null) throw new NullPointerException("parent");',
                  '    inflater.inflate(R.layout.%s, parent);' % name,
                  '    return bind(parent);', '  }', '']
        else:
            L += ['  public static %s inflate(LayoutInflater inflater) {' % cls,
                  '    return inflate(inflater, null, false);', '  }', '',
                  '  public static %s inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {' % cls,
                  '    View root = inflater.inflate(R.layout.%s, parent, false);' % name,
                  '    if (attachToParent) parent.addView(root);',
                  '    return bind(root);', '  }', '']
        L += ['  public static %s bind(View rootView) {' % cls]
        args = []
        for t, fld, rid, inc in fields:
            if inc == 'root':
                L.append('    %s %s = (%s) rootView;' % (t, fld, t))
            elif inc:
                L.append('    %s %s = %s.bind(rootView.findViewById(R.id.%s));' % (t, fld, t, rid))
            else:
                L.append('    %s %s = rootView.findViewById(R.id.%s);' % (t, fld, rid))
            args.append(fld)
        L += ['    return new %s((%s) rootView%s);' % (cls, root_type, ''.join(', ' + a for a in args)), '  }', '}', '']
        open(os.path.join(out, cls + '.java'), 'w').write('\n'.join(L))


if __name__ == '__main__':
    os.chdir(ROOT)
    runtime = unpack_aars()
    run_aapt(runtime)
    gen_bindings()
