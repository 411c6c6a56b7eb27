#!/usr/bin/env python3
"""Finds the main sources that compile: compiles src/main/java (with stubs/ and the generated R),
drops each file that javac reports an error in, and repeats until the rest compiles. Writes the
dropped files into pom.xml's compiler excludes (between the marker comments).
Needs target/ prepared (mvn generate-sources) and /tmp/cp.txt (mvn dependency:build-classpath)."""
import os, re, subprocess, sys, tempfile
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
MAIN = 'src/main/java/'
def sources(root):
    out = []
    for d, _, fs in os.walk(root):
        out += [os.path.join(d, f) for f in fs if f.endswith('.java')]
    return sorted(out)
main = sources(MAIN)
extra = sources('stubs/java') + sources('target/generated-sources/r')
cp = 'target/classes:' + open('/tmp/cp.txt').read().strip()
# keep files listed as kept on the command line only growing: start from everything
excluded = set()
out_dir = tempfile.mkdtemp()
while True:
    files = [f for f in main if f not in excluded] + extra
    with open(out_dir + '/srcs', 'w') as fh:
        fh.write('\n'.join(files))
    r = subprocess.run(['javac', '-proc:none', '-nowarn', '-Xmaxerrs', '100000', '-encoding', 'UTF-8',
                        '-sourcepath', out_dir + '/none', '-d', out_dir + '/cls', '-cp', cp, '@' + out_dir + '/srcs'],
                       capture_output=True, text=True)
    bad = set()
    for line in r.stderr.splitlines():
        m = re.match(r'^(\S+\.java):\d+: error:', line)
        if m:
            bad.add(os.path.relpath(m.group(1)))
    bad_main = {f for f in bad if f.startswith(MAIN)}
    other = bad - bad_main
    if other:
        print('errors outside src/main/java:', *sorted(other), sep='\n  ')
        print(r.stderr[-4000:])
        sys.exit(1)
    if not bad_main:
        if r.returncode != 0:
            print(r.stderr[-4000:]); sys.exit(1)
        break
    excluded |= bad_main
    print('excluded', len(excluded), 'of', len(main), file=sys.stderr)
pom = open('pom.xml').read()
# Maven's interpolation reads "$$" as "$": the ViewBinder files are named with "??" for their "$$"
lines = ''.join('            <exclude>%s</exclude>\n' % f[len(MAIN):].replace('$', '?') for f in sorted(excluded))
pom = re.sub(r'(<!-- files not in the build yet, one path a line -->\n)(.*?)(          </excludes>)',
             lambda m: m.group(1) + lines + m.group(3), pom, flags=re.S)
open('pom.xml', 'w').write(pom)
print('in the build:', len(main) - len(excluded), 'of', len(main))
