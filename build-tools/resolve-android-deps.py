#!/usr/bin/env python3
"""Gradle-like resolver for Android/KMP dependencies, for a plain Maven build.

Why: androidx POMs pin siblings with exact ranges ([1.12.4,1.12.4]) and KMP-published POMs
(koin, voyager, compose roots) name AARs without <type>aar</type> or name metadata-only roots,
so Maven's own resolution fails or misses classes. This script reads Gradle module metadata
(.module, falling back to the POM), follows runtime deps, lets the highest version win (Gradle
semantics, incl. dependencyConstraints that align sibling modules), follows KMP 'available-at'
redirects to the -android/-jvm variant, and writes a flat list of <dependency> entries (each with
exclusions *:*, so Maven resolves nothing transitively) between the markers in pom.xml:
    <!-- BEGIN android-deps (generated) -->  ...  <!-- END android-deps -->

Input file (android-deps.txt), one per line ('#' comments):
    g:a:v          root dependency (highest version in the graph wins)
    =g:a:v         force this exact version
    !g:a           drop this module (and what only it brings)
Usage: python3 build-tools/resolve-android-deps.py android-deps.txt pom.xml
Fetches metadata with `mvn dependency:get` (only for files not yet in the local repo;
MAVEN_REPO=/path overrides ~/.m2/repository).
"""
import json, os, re, subprocess, sys
from concurrent.futures import ThreadPoolExecutor

REPO = os.environ.get("MAVEN_REPO", os.path.expanduser("~/.m2/repository"))


def vkey(v):
    out = []
    for p in re.split(r"[.\-]", v):
        if p.isdigit():
            out.append((2, int(p), ""))
        else:
            m = re.match(r"([a-zA-Z]+)(\d*)", p)
            q = m.group(1).lower() if m else p
            rank = {"alpha": -3, "a": -3, "beta": -2, "b": -2, "rc": -1, "cr": -1, "m": -4}.get(q, -5)
            out.append((0, rank, q + (m.group(2).zfill(6) if m and m.group(2) else "")))
    out.append((1, 0, ""))
    return out


def path(g, a, v, ext):
    return os.path.join(REPO, *g.split("."), a, v, f"{a}-{v}.{ext}")


def fetch(g, a, v, ext):
    p = path(g, a, v, ext)
    if os.path.exists(p):
        return p
    if os.path.exists(p + ".missing"):
        return None
    r = subprocess.run(["mvn", "-q", "-B", "dependency:get", f"-Dartifact={g}:{a}:{v}:{ext}",
                        "-Dtransitive=false", f"-Dmaven.repo.local={REPO}"],
                       stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    if r.returncode == 0 and os.path.exists(p):
        return p
    os.makedirs(os.path.dirname(p), exist_ok=True)
    open(p + ".missing", "w").close()
    return None


def clean_version(v):
    v = v.strip()
    m = re.fullmatch(r"[\[(]([^,\])]*)(?:,([^\])]*))?[\])]", v)
    if m:  # range: take the lower bound (androidx uses [x] / [x,x])
        return m.group(1) or m.group(2)
    return v


def variant_rank(var):
    at = var.get("attributes", {})
    if at.get("org.gradle.usage") != "java-runtime":
        return None
    if at.get("org.gradle.category", "library") != "library" or "org.gradle.docstype" in at:
        return None
    r = {"androidJvm": 0, "jvm": 1, None: 2}.get(at.get("org.jetbrains.kotlin.platform.type"))
    if r is None:
        return None
    if at.get("com.android.build.api.attributes.BuildTypeAttr") not in (None, "release"):
        r += 10
    return r


def _ver(dep):
    ver = dep.get("version", {})
    v = ver.get("strictly") or ver.get("requires") or ver.get("prefer")
    return clean_version(v) if v else None


def from_module(p):
    d = json.load(open(p))
    vs = [(variant_rank(v), v) for v in d.get("variants", [])]
    vs = [x for x in vs if x[0] is not None]
    if not vs:
        return None
    var = min(vs, key=lambda x: x[0])[1]
    if "available-at" in var:
        t = var["available-at"]
        return {"file": None, "deps": [(t["group"], t["module"], t["version"])], "cons": []}
    deps, cons = [], []
    for dep in var.get("dependencies", []):
        if dep.get("attributes", {}).get("org.gradle.category") in ("platform", "enforced-platform"):
            continue
        if _ver(dep):
            deps.append((dep["group"], dep["module"], _ver(dep)))
    for dep in var.get("dependencyConstraints", []):
        if _ver(dep):
            cons.append((dep["group"], dep["module"], _ver(dep)))
    files = [f["name"] for f in var.get("files", [])]
    f = next((x for x in files if x.endswith(".aar")), None) or next((x for x in files if x.endswith(".jar")), None)
    return {"file": ("aar" if f and f.endswith(".aar") else "jar" if f else None), "deps": deps, "cons": cons}


def txt(e, tag):
    m = re.search(rf"<{tag}>\s*(.*?)\s*</{tag}>", e, re.S)
    return m.group(1) if m else None


def from_pom(p, g, a, v):
    t = open(p, encoding="utf-8", errors="replace").read()
    t = re.sub(r"<!--.*?-->", "", t, flags=re.S)
    pm = re.search(r"<properties>(.*?)</properties>", t, re.S)
    props = dict(re.findall(r"<([\w.\-]+)>([^<]*)</\1>", pm.group(1))) if pm else {}
    props.update({"project.version": v, "version": v, "pom.version": v, "project.groupId": g})
    sub = lambda s: re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s) if s else s
    top = re.sub(r"<(dependencies|dependencyManagement|build|parent|profiles)>.*?</\1>", "", t, flags=re.S)
    packaging = txt(top, "packaging") or "jar"
    body = re.sub(r"<(dependencyManagement|build|profiles)>.*?</\1>", "", t, flags=re.S)
    deps = []
    for e in re.findall(r"<dependency>(.*?)</dependency>", body, re.S):
        if (txt(e, "scope") or "compile") not in ("compile", "runtime") or txt(e, "optional") == "true":
            continue
        dv = sub(txt(e, "version"))
        if not dv or "${" in dv:
            print(f"  warn: {g}:{a}:{v}: no version for {txt(e, 'groupId')}:{txt(e, 'artifactId')}", file=sys.stderr)
            continue
        deps.append((sub(txt(e, "groupId")), sub(txt(e, "artifactId")), clean_version(dv)))
    kind = {"aar": "aar", "pom": None}.get(packaging, "jar")
    if any(dg == g and da in (a + "-android", a + "-jvm") for dg, da, _ in deps):
        kind = None  # androidx KMP root (ui-graphics -> ui-graphics-android): no file of its own
    return {"file": kind, "deps": deps, "cons": []}


def describe(g, a, v):
    mp = fetch(g, a, v, "module")
    info = from_module(mp) if mp else None
    if info is None:
        pp = fetch(g, a, v, "pom")
        if not pp:
            raise SystemExit(f"resolve-android-deps: cannot fetch {g}:{a}:{v} (not served?)")
        info = from_pom(pp, g, a, v)
    return info


def main():
    spec, pom = sys.argv[1], sys.argv[2]
    roots, forced, dropped = [], {}, set()
    for line in open(spec):
        line = line.split("#")[0].strip()
        if not line:
            continue
        if line.startswith("!"):
            dropped.add(line[1:])
        elif line.startswith("="):
            g, a, v = line[1:].split(":")
            forced[(g, a)] = v
            roots.append((g, a, v))
        else:
            roots.append(tuple(line.split(":")))
    best, info = {}, {}
    ex = ThreadPoolExecutor(8)
    while True:
        # walk the graph of current winners; collect unseen (g,a,v) to describe in parallel
        seen, stack, cons, todo = set(), [(g, a) for g, a, _ in roots], {}, set()
        for g, a, v in roots:
            if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
                best[(g, a)] = forced.get((g, a), v)
        while stack:
            ga = stack.pop()
            if ga in seen or f"{ga[0]}:{ga[1]}" in dropped:
                continue
            seen.add(ga)
            k = (ga[0], ga[1], best[ga])
            if k not in info:
                todo.add(k)
                continue
            for g, a, v in info[k]["deps"]:
                if (g, a) not in best or vkey(v) > vkey(best[(g, a)]):
                    best[(g, a)] = forced.get((g, a), v)
                stack.append((g, a))
            for g, a, v in info[k]["cons"]:
                if (g, a) not in cons or vkey(v) > vkey(cons[(g, a)]):
                    cons[(g, a)] = v
        if todo:
            todo = sorted(todo)
            for k, res in zip(todo, ex.map(lambda k: describe(*k), todo)):
                info[k] = res
            continue
        changed = False
        for ga in seen:
            c = cons.get(ga)
            if c and ga not in forced and vkey(c) > vkey(best[ga]):
                best[ga] = c
                changed = True
        if not changed:
            break
    ex.shutdown()
    out = []
    for ga in sorted(seen):
        kind = info[(ga[0], ga[1], best[ga])]["file"]
        if kind is None:
            continue
        typ = "<type>aar</type>" if kind == "aar" else ""
        out.append(f"    <dependency><groupId>{ga[0]}</groupId><artifactId>{ga[1]}</artifactId><version>{best[ga]}</version>{typ}"
                   f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>")
    t = open(pom).read()
    b, e = "<!-- BEGIN android-deps (generated) -->", "<!-- END android-deps -->"
    if b not in t or e not in t:
        raise SystemExit(f"markers {b} / {e} not in {pom}")
    t = t[: t.index(b) + len(b)] + "\n" + "\n".join(out) + "\n    " + t[t.index(e):]
    open(pom, "w").write(t)
    n_aar = sum("<type>aar" in x for x in out)
    print(f"resolve-android-deps: {len(out)} artifacts ({n_aar} aar, {len(out) - n_aar} jar) written to {pom}")


if __name__ == "__main__":
    main()
