#!/usr/bin/env python3
"""A stand-in for the app's real backend, which can't be had here.

Usage: python3 stubs/api_server.py PORT [DATA_FILE]
POST /api answers the app's form-encoded calls from the JSON data file (changes stay in memory);
GET /<image path>[?w=W&h=H] answers a solid-colour placeholder PNG or GIF.
"""
import json
import os
import re
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

PAGE_SIZE = 4
KEYS = ('method_name', 'page', 'wallpaper_id', 'wall_type', 'cat_id', 'search_text', 'name', 'mobile',
        'rating', 'email', 'password', 'device_id', 'user_id', 'device_model')
LOCK = threading.Lock()
DATA = {}
IMAGES = set()


def fail(message):
    return {'status': '0', 'message': message}


def user(u):
    return {'status': '1', **{k: u[k] for k in ('user_id', 'name', 'email', 'mobile')}}


def find_user(key, value):
    return next((u for u in DATA['users'] if u[key].lower() == value.lower()), None)


def cat_name(w):
    return next((c['name'] for c in DATA['categories'] if c['id'] == w['cat_id']), '')


def wall(w):
    return {'id': w['id'], 'cat_id': w['cat_id'], 'cat_name': cat_name(w), 'image': w['image'],
            'tags': w['tags'], 'date': w['date'], 'views': int(w['views']), 'rating': str(w['rating']),
            'wall_type': w['wall_type']}


def walls(ok, key='date'):
    ws = [w for w in DATA['wallpapers'] if ok(w)]
    return [wall(w) for w in sorted(ws, key=lambda w: w[key] if key == 'date' else float(w[key]), reverse=True)]


def paged(items, page):
    n = max(int(page) if page.isdigit() else 1, 1)
    return items[(n - 1) * PAGE_SIZE:n * PAGE_SIZE]


def api(m, f):
    t, users = f['wall_type'], DATA['users']
    of_type = lambda w: w['wall_type'] == t
    if m == 'get_app_details':
        return {'app': DATA['settings']}
    if m == 'user_login':
        u = find_user('email', f['email'])
        return user(u) if u and u['password'] == f['password'] else fail('Email or password is wrong')
    if m == 'user_register':
        if not f['email'] or not f['password']:
            return fail('Email and password are required')
        if find_user('email', f['email']):
            return fail('Email already registered')
        new_id = str(max((int(u['user_id']) for u in users), default=0) + 1)
        users.append({'user_id': new_id, **{k: f[k] for k in ('name', 'email', 'password', 'mobile')}})
        return user(users[-1])
    if m == 'forgot_pass':
        if find_user('email', f['email']):
            return {'status': '1', 'message': 'A new password was sent to your email'}
        return fail('Email not found')
    if m in ('user_profile', 'user_profile_edit'):
        u = find_user('user_id', f['user_id'])
        if not u:
            return fail('Invalid user')
        if m == 'user_profile_edit':
            u.update(name=f['name'], mobile=f['mobile'])
        return user(u)
    if m == 'get_home':
        ws = [w for w in DATA['wallpapers'] if of_type(w)]
        tags = {s.strip(): 1 for w in ws for s in w['tags'].split(',') if s.strip()}
        return {'featured': [wall(w) for w in ws if w.get('featured')][:10],
                'latest': walls(of_type)[:10], 'popular': walls(of_type, 'views')[:10],
                'categories': [c for c in DATA['categories'] if any(w['cat_id'] == c['id'] for w in ws)],
                'tags': [{'name': s} for s in tags]}
    if m in ('get_latest', 'get_popular', 'get_rated'):
        key = {'get_latest': 'date', 'get_popular': 'views', 'get_rated': 'rating'}[m]
        return {'wallpapers': paged(walls(of_type, key), f['page'])}
    if m == 'get_cat_wallpapers':
        ok = lambda w: w['cat_id'] == f['cat_id'] and (not t or of_type(w))
        return {'wallpapers': paged(walls(ok), f['page'])}
    if m == 'get_categories':
        return {'categories': DATA['categories']}
    if m == 'get_search':
        s = f['search_text'].lower()
        return {'wallpapers': walls(lambda w: of_type(w) and (s in w['tags'].lower() or s in cat_name(w).lower()))}
    if m == 'get_gifs':
        return {'gifs': DATA['gifs']}
    return fail('Unknown method')


def png(w, h, rgb):
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body))
    rows = (b'\0' + rgb * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def pack(codes):
    bits = sum(c << 3 * i for i, c in enumerate(codes))
    return bits.to_bytes((3 * len(codes) + 7) // 8, 'little')


def gif(w, h, rgb):
    pairs, odd = divmod(w * h, 2)
    data = pack([4, 0, 0] * 8) * (pairs // 8) + pack([4, 0, 0] * (pairs % 8) + [4, 0] * odd + [5])
    blocks = b''.join(bytes([len(data[i:i + 255])]) + data[i:i + 255] for i in range(0, len(data), 255))
    return (b'GIF89a' + struct.pack('<HHBBB', w, h, 0xF1, 0, 0) + rgb + bytes(9)
            + b',' + struct.pack('<HHHHB', 0, 0, w, h, 0) + b'\2' + blocks + b'\0;')


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, kind, body):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8', 'replace')
        if urlsplit(self.path).path != '/api':
            return self.send(404, 'application/json', json.dumps(fail('Not found')).encode())
        q = parse_qs(body)
        f = {k: q.get(k, [''])[0] for k in KEYS}
        with LOCK:
            answer = json.dumps(api(f['method_name'], f))
        self.send(200, 'application/json', answer.encode())

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path).lstrip('/')
        if path not in IMAGES:
            return self.send(404, 'text/plain', b'Not found')
        q = parse_qs(url.query)
        size = re.search(r'_(\d+)x(\d+)\.\w+$', path)
        w, h = (int(size[1]), int(size[2])) if size else (100, 100)
        qw, qh = q.get('w', [''])[0], q.get('h', [''])[0]
        if qw.isdigit() and qh.isdigit() and int(qw) > 0 and int(qh) > 0:
            w, h = min(int(qw), 2000), min(int(qh), 2000)
        c = zlib.crc32(path.encode())
        rgb = bytes(64 + (c >> s & 127) for s in (0, 8, 16))
        if path.endswith('.gif'):
            return self.send(200, 'image/gif', gif(w, h, rgb))
        self.send(200, 'image/png', png(w, h, rgb))


if __name__ == '__main__':
    port = int(sys.argv[1])
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), 'api_data.json')
    with open(path, encoding='utf-8') as fh:
        DATA.update(json.load(fh))
    IMAGES.update(x['image'] for k in ('wallpapers', 'categories', 'gifs') for x in DATA[k])
    IMAGES.add(DATA['settings']['app_logo'])
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print(f'listening on {port}', flush=True)
    server.serve_forever()
