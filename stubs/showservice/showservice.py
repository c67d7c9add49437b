#!/usr/bin/env python3
"""Stand-in for the show's web service, for running the app here (binds 127.0.0.1 only).

Serves the app's web service API from a data folder (listings, setup info, show databases built
from SQL, documents, images) and answers login, token, itinerary, CE credit and poll calls from
its own in-memory state.
Run: python3 stubs/showservice/showservice.py [--port 8808] [--data stubs/showservice/data]
"""
import argparse, json, mimetypes, os, signal, sqlite3, tempfile, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

METHODS = ('getShowListing', 'getSetupInfo', 'getClientShows', 'getShowDb', 'getDocument', 'login',
           'addNotificationToken', 'getItinerary', 'manageCECredits', 'activateDeactivatePolling',
           'submitPollAnswer')
STATIC = (('/images/', 'images'), ('/files/documents/', 'documents'))


class Service:
    def __init__(self, data, port):
        self.data, self.server = data, 'http://127.0.0.1:%d' % port
        self.tmpdir = tempfile.TemporaryDirectory(prefix='showservice-')  # removed on exit
        self.tmp = self.tmpdir.name
        self.dbs, self.tokens, self.ce, self.answers, self.count = {}, {}, {}, {}, 0
        self.users = self.load('users.json')
        self.itinerary = {u['USER_KEY']: list(u.get('itinerary', [])) for u in self.users}
        self.polls = {p['questionKey']: p for p in self.load('polls.json')}

    def load(self, name):
        with open(os.path.join(self.data, name), encoding='utf-8') as f:
            return json.load(f)

    def keys(self):
        return [s['showKey'] for s in self.load('shows.json')]

    def user(self, field, value):
        return next((u for u in self.users if value and u[field] == value), None)

    def db(self, show):
        # Built once per show: schema.sql then <show>.sql, {SERVER} replaced by our address.
        if show not in self.dbs and show in self.keys():
            path = os.path.join(self.tmp, show + '.db')
            con = sqlite3.connect(path)
            for name in ('schema.sql', show + '.sql'):
                with open(os.path.join(self.data, 'shows', name), encoding='utf-8') as f:
                    con.executescript(f.read().replace('{SERVER}', self.server))
            con.commit()
            con.close()
            self.dbs[show] = path
        return self.dbs.get(show)

    def row(self, show, sql, *args):
        path = self.db(show)
        if path:
            con = sqlite3.connect(path)
            try:
                return con.execute(sql, args).fetchone()
            finally:
                con.close()

    def getShowListing(self, q):
        return self.load('shows.json')

    def getSetupInfo(self, q):
        return {'CLIENT_KEY': self.load('client.json')['CLIENT_KEY']}

    def getClientShows(self, q):
        client = self.load('client.json')
        if q('client_id') == client['CLIENT_KEY']:
            return [s for s in self.load('shows.json') if s['showKey'] in client['shows']]

    def getShowDb(self, q):
        path = self.db(q('event'))
        if path:
            with open(path, 'rb') as f:
                return 200, {'Content-Type': 'application/octet-stream'}, f.read()

    def getDocument(self, q):
        for show in self.keys():
            r = self.row(show, 'select custom_text3 from sup_mast where key_id = ? and type = 991', q('docs_key'))
            if r and r[0] and os.path.isfile(os.path.join(self.data, 'documents', r[0])):
                return 302, {'Location': self.server + '/files/documents/' + quote(r[0])}, b''

    def login(self, q):
        u = self.user('username', q('username'))
        if u and u['password'] == q('password'):
            return {'SUCCESS': True, 'USER_KEY': u['USER_KEY'], 'BADGE_ID': u['BADGE_ID']}
        return {'SUCCESS': False, 'MESSAGE': 'Invalid user name or password'}

    def addNotificationToken(self, q):
        if q('token'):
            self.tokens[(q('event'), q('badge_Id'))] = q('token')
        return {'SUCCESS': bool(q('token'))}

    def getItinerary(self, q):
        return [i for i in self.itinerary.get(q('user_key'), []) if q('event') in ('', i['show_id'])]

    def manageCECredits(self, q):
        u, show, sid, action = self.user('BADGE_ID', q('badge_Id')), q('event'), q('session_id'), q('action')
        r = self.row(show, 'select ce_credit from con_detail where key_id = ? and show_id = ?', sid, show)
        if not u or not r or r[0] is None or action not in ('add', 'remove'):
            return None
        held, items = (u['USER_KEY'], show, sid), self.itinerary.setdefault(u['USER_KEY'], [])
        if action == 'add' and held not in self.ce:
            self.count += 1
            self.ce[held] = '%s-CE%d' % (u['BADGE_ID'], self.count)
            now = str(int(time.time()))
            items.append(dict(key_id=self.ce[held], client_id=self.load('client.json')['CLIENT_KEY'],
                              show_id=show, link_key=sid, type=656, active=1, updated=now, sub_type=1,
                              create_date=now, confirmed=0, ce_credits=r[0], isConDetailCECredit='true'))
        key = self.ce.get(held) if action == 'add' else self.ce.pop(held, None)
        if not key:
            return None
        if action == 'remove':
            items[:] = [i for i in items if i['key_id'] != key]
        return {'CE_KEY': key, 'CE_CREDIT': str(r[0])}

    def activateDeactivatePolling(self, q):
        p, active = self.polls.get(q('question_key')), q('active')
        if p and active in ('0', '1'):
            p['active'] = active == '1'
        return {'SUCCESS': bool(p and active in ('0', '1'))}

    def submitPollAnswer(self, q):
        p = self.polls.get(q('question_key'))
        ok = bool(p and p['active'] and q('badge_Id') and q('event') in ('', p['event'])
                  and q('answer_key') in [c['answerKey'] for c in p['choices']])
        if ok:
            self.answers[(q('badge_Id'), p['questionKey'])] = q('answer_key')
        return {'SUCCESS': ok}

    def answer(self, path, q):
        if path.endswith('api_method.cfc'):
            return getattr(self, q('method'))(q) if q('method') in METHODS else None
        for prefix, folder in STATIC:
            base = os.path.realpath(os.path.join(self.data, folder))
            f = os.path.realpath(os.path.join(base, unquote(path[len(prefix):])))
            if path.startswith(prefix) and f.startswith(base + os.sep) and os.path.isfile(f):
                with open(f, 'rb') as fh:
                    return 200, {'Content-Type': mimetypes.guess_type(f)[0] or 'application/octet-stream'}, fh.read()


def main():
    ap = argparse.ArgumentParser(description='Stand-in for the show web service')
    ap.add_argument('--port', type=int, default=8808)
    ap.add_argument('--data', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data'))
    a = ap.parse_args()
    svc, lock = Service(a.data, a.port), threading.Lock()

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            u = urlsplit(self.path)
            args = parse_qs(u.query)
            try:
                with lock:
                    res = svc.answer(u.path, lambda n: args.get(n, [''])[0])
            except Exception as e:
                res = 500, {'Content-Type': 'application/json'}, json.dumps({'SUCCESS': False, 'MESSAGE': str(e)}).encode()
            if res is None:
                res = 404, {'Content-Type': 'application/json'}, b'{"SUCCESS":false,"MESSAGE":"Not found"}'
            elif not isinstance(res, tuple):
                res = 200, {'Content-Type': 'application/json'}, json.dumps(res).encode()
            self.send_response(res[0])
            for k, v in dict(res[1], **{'Content-Length': str(len(res[2]))}).items():
                self.send_header(k, v)
            self.end_headers()
            self.wfile.write(res[2])

    print('Show web service stand-in on %s, data %s' % (svc.server, a.data), flush=True)
    signal.signal(signal.SIGTERM, lambda *_: exit(0))
    try:
        ThreadingHTTPServer(('127.0.0.1', a.port), Handler).serve_forever()
    finally:
        svc.tmpdir.cleanup()


if __name__ == '__main__':
    main()
