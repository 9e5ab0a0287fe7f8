#!/usr/bin/env python3
# Derives, for each ApiUrls path, the success code ("0" or "200") its callers check, by reading the
# app's sources: after each use of ApiUrls.KEY, the first code check that follows in the same file
# (within 4000 characters, before the next ApiUrls use) is taken; the majority per key wins.
# Writes stubs/server/src/stub/ApiCodes.java. Run from the repo root: python3 stubs/server/tools/gen_api_codes.py
import os, re, collections

root = os.path.dirname(os.path.dirname(os.path.dirname(os.path.dirname(os.path.abspath(__file__)))))
src = os.path.join(root, 'src/main/java')
api = open(os.path.join(src, 'com/jallazo/business/ApiUrls.java'), encoding='utf-8').read()
paths = dict(re.findall(r'\b([A-Za-z_0-9]+)\s*=\s*url\("([^"]+)"\)', api))

check = re.compile(
    r'"(0|200)"\s*\)?\s*\.equals\([^)]*code|equals\(\s*"(0|200)"\s*,[^)]*[cC]ode|[cC]ode[^;\n]{0,40}?\.equals\(\s*"(0|200)"\s*\)'
    r'|equals\([^,;\n]*[cC]ode[^,;\n]*,\s*"(0|200)"\s*\)|[cC]ode[\w()"\s.]{0,30}==\s*(0|200)\b')
use = re.compile(r'ApiUrls\.([A-Za-z_0-9]+)')
votes = collections.defaultdict(collections.Counter)
for d, _, files in os.walk(src):
    for f in files:
        if not f.endswith(('.java', '.kt')) or f == 'ApiUrls.java':
            continue
        text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
        uses = list(use.finditer(text))
        for k, m in enumerate(uses):
            end = min(len(text), m.end() + 4000)
            if k + 1 < len(uses):
                end = min(end, uses[k + 1].start())
            c = check.search(text, m.end(), end)
            if c and m.group(1) in paths:
                votes[m.group(1)][next(g for g in c.groups() if g)] += 1

out = os.path.join(root, 'stubs/server/src/stub/ApiCodes.java')
with open(out, 'w', encoding='utf-8') as w:
    w.write('// Stand-in server for the app\'s own server: the success code ("0" or "200") that the app\'s callers of\n'
            '// each ApiUrls path check, read off the sources by stubs/server/tools/gen_api_codes.py (generated; rerun\n'
            '// it when callers change). Router uses a code a route file sets first, then this table, then "200".\n'
            'package stub;\n\nimport java.util.HashMap;\nimport java.util.Map;\n\nfinal class ApiCodes {\n'
            '    static final Map<String, String> CODES = new HashMap<>();\n\n    static {\n')
    for key in sorted(votes):
        code = votes[key].most_common(1)[0][0]
        w.write('        CODES.put("%s", "%s"); // %s\n' % (paths[key], code, key))
    w.write('    }\n\n    private ApiCodes() {\n    }\n}\n')
print('%d paths, %d with a code check -> %s' % (len(paths), len(votes), out))
