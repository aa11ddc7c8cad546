# Stand-in for the app's server: app info, remote and app config, the newest release and its file, and
# feedback, kept while it runs. Settings are in data.json.
import json, os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse, parse_qsl

HERE = os.path.dirname(os.path.abspath(__file__))
DATA = json.load(open(os.path.join(HERE, 'data.json'), encoding='utf-8'))
RELEASE = DATA['release']
feedback = []


def version(name):
    return [int(part) for part in name.split('.')]


class Handler(BaseHTTPRequestHandler):
    def reply(self, data, body=None):
        body = body or json.dumps({'code': 200, 'data': data}).encode()
        self.send_response(200)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        url = urlparse(self.path)
        query = dict(parse_qsl(url.query))
        if url.path == '/' + RELEASE['file']:
            return self.reply(None, open(os.path.join(HERE, RELEASE['file']), 'rb').read())
        newer = version(RELEASE['version']) > version(query.get('version', '0'))
        self.reply({
            '/api/config/remote': {'permission_mode': DATA['permission_mode']},
            '/api/config/app': {'feedback_list': query.get('market') in DATA['feedback_list_markets']},
            # null when the app has it
            '/api/version': dict(RELEASE, download_url='http://%s/%s' % (self.headers['Host'], RELEASE['file'])) if newer else None,
            '/api/feedback': [item for item in feedback if item['device_id'] == query.get('device_id')],
        }[url.path])

    def do_POST(self):
        form = dict(parse_qsl(self.rfile.read(int(self.headers['Content-Length'])).decode(), keep_blank_values=True))
        if self.path == '/api/feedback':
            feedback.append(dict(form, reply=None))
        self.reply(form)


ThreadingHTTPServer(('127.0.0.1', 18089), Handler).serve_forever()
