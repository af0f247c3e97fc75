#!/usr/bin/env python3
"""Resolve the androidx dependency graph the way Gradle would (highest version wins,
ignoring the hard [x] ranges and jar/aar type mix-ups of androidx POMs) and write an explicit,
lockfile-like <dependencies> block into pom.xml between the markers
  <!-- ANDROIDX-LOCK BEGIN --> ... <!-- ANDROIDX-LOCK END -->
Every androidx artifact is declared directly with its real type (aar or jar) and
<exclusions>*:*</exclusions>, so Maven never walks androidx POMs itself. Non-androidx
artifacts that androidx POMs ask for are declared directly (highest requested version) and
resolved normally by Maven.  POMs are fetched with Maven itself (dependency:resolve on a
throw-away POM), into the same local repository Maven uses.
Usage: scripts/resolve-androidx.py [pom.xml]   (reads ROOTS below; edit them to add libraries)
"""
import os, re, subprocess, sys, tempfile, xml.etree.ElementTree as ET
from functools import cmp_to_key

MAIN_ROOTS = """
androidx.compose.runtime:runtime:1.7.6
androidx.compose.ui:ui:1.7.6
androidx.compose.foundation:foundation:1.7.6
androidx.compose.animation:animation:1.7.6
androidx.compose.material:material:1.7.6
androidx.compose.material3:material3:1.3.1
androidx.activity:activity-compose:1.9.3
androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7
androidx.lifecycle:lifecycle-runtime-ktx:2.8.7
androidx.constraintlayout:constraintlayout-compose:1.1.1
androidx.core:core-ktx:1.13.1
androidx.appcompat:appcompat:1.7.0
androidx.compose.material:material-icons-core:1.7.6
androidx.compose.runtime:runtime-saveable:1.7.6
androidx.compose.ui:ui-util:1.7.6
androidx.lifecycle:lifecycle-livedata:2.8.7
androidx.lifecycle:lifecycle-process:2.8.7
androidx.lifecycle:lifecycle-runtime-compose:2.8.7
androidx.biometric:biometric:1.1.0
androidx.browser:browser:1.8.0
androidx.camera:camera-core:1.5.3
androidx.camera:camera-view:1.5.3
androidx.camera:camera-lifecycle:1.5.3
androidx.camera:camera-camera2:1.5.3
androidx.cardview:cardview:1.0.0
androidx.credentials:credentials:1.3.0
androidx.datastore:datastore-core:1.1.1
androidx.datastore:datastore-preferences:1.1.1
androidx.work:work-runtime:2.9.1
com.google.android.material:material:1.12.0
com.google.firebase:firebase-messaging:24.1.0
com.google.android.gms:play-services-tasks:18.2.0
io.coil-kt:coil-compose:2.7.0
io.insert-koin:koin-android:4.0.0
androidx.fragment:fragment-ktx:1.8.5
androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7
androidx.lifecycle:lifecycle-common-java8:2.8.7
com.google.accompanist:accompanist-permissions:0.36.0
""".split()
TEST_ROOTS = """
androidx.compose.ui:ui-test-junit4:1.7.6
androidx.compose.ui:ui-test-manifest:1.7.6
androidx.test:core:1.6.1
androidx.test:monitor:1.7.2
""".split()

# groups whose POMs mix up jar/aar types: declared directly with exclusions, graph walked here
FOLLOW = ('androidx.', 'com.google.android.', 'com.google.firebase', 'io.coil-kt', 'io.insert-koin', 'com.google.accompanist', 'org.jetbrains.androidx')

REPO = os.environ.get('MAVEN_REPO_LOCAL', os.path.expanduser('~/.m2/repository'))
NS = {'m': 'http://maven.apache.org/POM/4.0.0'}

def vkey(v):
    return [(0, int(x), '') if x.isdigit() else (1, 0, x) for x in re.split(r'[.\-]', v)]
def newer(a, b):
    """True if version a > b (alpha/beta/rc sort below the release)."""
    return vkey(a) > vkey(b)

def pom_path(g, a, v):
    return os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}.pom')

def fetch_poms(gavs):
    missing = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if not missing:
        return
    deps = ''.join(f'<dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>'
                   f'<type>pom</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>'
                   f'</exclusion></exclusions></dependency>' for g, a, v in missing)
    with tempfile.TemporaryDirectory() as d:
        open(os.path.join(d, 'pom.xml'), 'w').write(
            '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
            '<groupId>tmp</groupId><artifactId>tmp</artifactId><version>1</version>'
            f'<dependencies>{deps}</dependencies></project>')
        cmd = ['mvn', '-B', '-q', '-U', '-f', os.path.join(d, 'pom.xml'), 'dependency:resolve']
        if 'MAVEN_REPO_LOCAL' in os.environ:
            cmd.insert(1, '-Dmaven.repo.local=' + REPO)
        r = subprocess.run(cmd, capture_output=True, text=True)
        if r.returncode:
            sys.exit(r.stdout[-4000:] + r.stderr[-2000:])
    left = [x for x in gavs if not os.path.exists(pom_path(*x))]
    if left and len(gavs) > 1:  # a batch can stop early: fetch the rest one by one
        for x in left:
            fetch_poms([x])

def read_pom(g, a, v):
    root = ET.parse(pom_path(g, a, v)).getroot()
    packaging = root.findtext('m:packaging', 'jar', NS)
    deps = []
    for d in root.findall('m:dependencies/m:dependency', NS):
        scope = d.findtext('m:scope', 'compile', NS)
        if scope not in ('compile', 'runtime') or d.findtext('m:optional', 'false', NS) == 'true':
            continue
        dv = d.findtext('m:version', '', NS).strip()
        dv = dv.strip('[]()').split(',')[0].strip()
        deps.append((d.findtext('m:groupId', '', NS), d.findtext('m:artifactId', '', NS), dv))
    # Gradle constraints are published as <dependencyManagement>: they align sibling modules
    # (e.g. every androidx.lifecycle:* to one version) when those modules are in the graph.
    cons = []
    for d in root.findall('m:dependencyManagement/m:dependencies/m:dependency', NS):
        dv = d.findtext('m:version', '', NS).strip().strip('[]()').split(',')[0].strip()
        if dv:
            cons.append((d.findtext('m:groupId', '', NS), d.findtext('m:artifactId', '', NS), dv))
    return packaging, deps, cons

def artifact_type(g, a, v, packaging):
    base = os.path.join(REPO, *g.split('.'), a, v, f'{a}-{v}')
    return 'aar' if packaging == 'aar' else 'jar'

def resolve(roots):
    """fixpoint: closure under the currently selected (highest) versions."""
    selected = {}
    for gav in roots:
        g, a, v = gav.split(':')
        if (g, a) not in selected or newer(v, selected[(g, a)]):
            selected[(g, a)] = v
    while True:
        reach, frontier, info = set(), [k for k in selected if k[0].startswith(FOLLOW)], {}
        allcons = {}
        reach.update(frontier)
        changed = False
        while frontier:
            fetch_poms([(g, a, selected[(g, a)]) for g, a in frontier])
            nxt = []
            for g, a in frontier:
                pk, deps, cons = read_pom(g, a, selected[(g, a)])
                info[(g, a)] = (pk, deps)
                for cg, ca, cv in cons:
                    allcons.setdefault((cg, ca), []).append(cv)
                for dg, da, dv in deps:
                    k = (dg, da)
                    if k not in selected or newer(dv, selected[k]):
                        if k in selected:
                            changed = True
                        selected[k] = dv
                    if k not in reach:
                        reach.add(k)
                        if dg.startswith(FOLLOW):
                            nxt.append(k)
            frontier = nxt
        # apply constraints to artifacts that are in the graph
        for k, vs in allcons.items():
            for kk in (k, (k[0], k[1] + '-android')):
                if kk not in reach:
                    continue
                for cv in vs:
                    if newer(cv, selected[kk]):
                        selected[kk] = cv
                        changed = True
        if not changed:
            return selected, info, reach

def closure(roots, selected, info):
    seen, stack = set(), [tuple(r.split(':')[:2]) for r in roots]
    while stack:
        k = stack.pop()
        if k in seen:
            continue
        seen.add(k)
        if k in info:
            stack.extend((g, a) for g, a, _ in info[k][1])
    return seen

def main():
    pom = sys.argv[1] if len(sys.argv) > 1 else 'pom.xml'
    selected, info, _ = resolve(MAIN_ROOTS + TEST_ROOTS)
    main_set = closure(MAIN_ROOTS, selected, info)
    all_set = closure(MAIN_ROOTS + TEST_ROOTS, selected, info)
    lines = []
    for k in sorted(all_set):
        g, a = k
        v = selected[k]
        scope = '' if k in main_set else '<scope>test</scope>'
        if g.startswith(FOLLOW):
            pk, deps = info[k]
            # KMP root modules (androidx.x:foo -> androidx.x:foo-android) carry no Android classes: skip them
            if any(dg == g and da in (a + '-android', a + '-jvm') for dg, da, _ in deps):
                continue
            t = '<type>aar</type>' if pk == 'aar' else ''
            lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{t}{scope}'
                         '<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>')
        elif g in ('org.jetbrains.kotlin', 'org.jetbrains.kotlinx') and a.startswith(('kotlin-stdlib', 'kotlinx-coroutines', 'kotlinx-serialization')):
            # versions come from kotlin-bom / kotlinx-coroutines-bom in <dependencyManagement>
            # (the play-services bridge names play-services-tasks without its aar type: it is in this lock)
            ex = ('<exclusions><exclusion><groupId>com.google.android.gms</groupId><artifactId>*</artifactId></exclusion></exclusions>'
                  if a == 'kotlinx-coroutines-play-services' else '')
            if a != 'kotlin-stdlib-common':
                lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId>{scope}{ex}</dependency>')
        elif g in ('com.squareup.okio', 'com.squareup.okhttp3'):
            continue  # okhttp and okio come through ktor's OkHttp engine at the versions it asks for
        else:
            lines.append(f'    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{scope}</dependency>')
    block = '<!-- ANDROIDX-LOCK BEGIN (generated by scripts/resolve-androidx.py; do not edit by hand) -->\n' + '\n'.join(lines) + '\n    <!-- ANDROIDX-LOCK END -->'
    s = open(pom).read()
    s2 = re.sub(r'<!-- ANDROIDX-LOCK BEGIN.*?<!-- ANDROIDX-LOCK END -->', lambda m: block, s, flags=re.S)
    if s2 == s and 'ANDROIDX-LOCK BEGIN' not in s:
        sys.exit('markers not found in ' + pom)
    open(pom, 'w').write(s2)
    ntest = sum('<scope>test</scope>' in l for l in lines)
    print(f'{len(lines)} dependencies written ({len(lines) - ntest} main, {ntest} test-only)', file=sys.stderr)

main()
