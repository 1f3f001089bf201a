// Stand-in for the game's server, which is not rebuilt here: a small plain server on this machine
// that lets the client's jobs run (session, scores, leaderboards, purchases, pushes, files).
// It speaks the client's Socket.IO (app/socket/SocketClient: WebSocket, path /socket.io, default
// namespace, one JSON object per event, no acks) and answers only from what clients have sent.
// Names and fields follow the client's message classes (com.zalnerex.bobby.data.*).
//
//   node stubs/game-server/server.js [--port N] [--files DIR] [--state FILE] [--leaders 2..4] [--country CODE]
//
// --port (or env GAME_SERVER_PORT, default 3000; 0 picks a free one) binds 127.0.0.1 only; the same
// port serves the files of --files DIR over plain HTTP (GET /<path>). The first line printed is
// "listening http://127.0.0.1:<port>". --state keeps users, records, orders and "products"
// (identifier -> item triples) in a JSON file. --country is the country given to new players.
// Every event received is printed as "recv <event> <json>".
//
// Push commands, one per line on standard input, sent to every connected client:
//   show_message {"type":1,"title":"Hi","message":"Text","okText":"OK"}
//   show_url_button {"buttons":[{"position":0,"action":2,"url":"http://...","image":{"urlDrawable":"http://..."}}]}
//   ad_config {"interstitialTime":60,"showInterLevel":2}
//   add_item {"items":[1,0,3]}                  (type, id, count triples; see ItemTypes)
//   user_property {"properties":["group"],"values":["b"]}
//   download_file {"files":[{"path":"...","url":"...","md5":"...","encrypted":false}]}
//   download_file data/a.xml data/b.png        (files under --files: url and md5 filled in)
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');
const crypto = require('crypto');
const readline = require('readline');
const { Server } = require('socket.io');

function arg(name, def) {
    const i = process.argv.indexOf('--' + name);
    return i > 0 && i + 1 < process.argv.length ? process.argv[i + 1] : def;
}
const HOST = '127.0.0.1';
const PORT = Number(arg('port', process.env.GAME_SERVER_PORT || 3000));
const FILES = arg('files') && path.resolve(arg('files'));
const STATE_FILE = arg('state');
const LEADERS = Math.min(4, Math.max(2, Number(arg('leaders', 4))));
const COUNTRY = arg('country', null);
// Board type (CSLeaderBoard.type 0-3): its name and how recent a player's total must be.
const BOARDS = [['World', Infinity], ['Month', 30 * 864e5], ['Week', 7 * 864e5], ['Today', 864e5]];
const TOP = 100;
const PUSHES = ['show_message', 'show_url_button', 'ad_config', 'add_item', 'user_property', 'download_file'];

// Products the client offers (GameConfig identifiers), granted as ItemTypes triples: skip points,
// all chapters, premium = ads off plus skip points. Skins sold by identifier go in the state file.
let state = {
    nextId: 1, lastUpdate: 0, users: {}, records: {}, orders: {},
    products: {
        'bounce.bobby.garden.carrot.harvest.skip5': [1, 0, 5],
        'bounce.bobby.garden.carrot.harvest.unlockall': [2, -1, 0],
        'bounce.bobby.garden.carrot.harvest.premium': [3, 1, 0, 1, 0, 5],
    },
};
if (STATE_FILE && fs.existsSync(STATE_FILE)) state = Object.assign(state, JSON.parse(fs.readFileSync(STATE_FILE, 'utf8')));
function save() {
    if (STATE_FILE) fs.writeFileSync(STATE_FILE, JSON.stringify(state, null, 1));
}
function touch() {
    state.lastUpdate = Math.max(Date.now(), state.lastUpdate + 1);
}

// Players with a total inside the board's window, best first: most levels, then fewest steps,
// then least time, then the earlier total. Totals sent with the cheat flag are not ranked.
function board(type) {
    const now = Date.now(), span = BOARDS[type][1];
    return Object.values(state.users)
        .filter(u => u.totalAt && !u.cheat && now - u.totalAt <= span)
        .sort((a, b) => b.level - a.level || a.steps - b.steps || a.time - b.time || a.totalAt - b.totalAt);
}
function userInfo(u, rank) {
    return { id: u.id, name: u.name, country: u.country, rank, level: u.level, steps: u.steps, time: u.time, skin: u.skin };
}
function rankOf(u, type) {
    return board(type).indexOf(u) + 1;
}
function record(chapterId, levelIndex) {
    const r = state.records[chapterId + '_' + levelIndex] || { bestStep: 0, bestTime: 0 };
    return { chapterId, levelIndex, bestStep: r.bestStep, bestTime: r.bestTime };
}

// Plain HTTP files (downloads, avatar and button images); socket.io takes /socket.io first.
const TYPES = { '.png': 'image/png', '.jpg': 'image/jpeg', '.json': 'application/json', '.xml': 'text/xml', '.txt': 'text/plain' };
const httpServer = http.createServer((req, res) => {
    let file = null;
    try {
        file = FILES && path.join(FILES, decodeURIComponent(new URL(req.url, 'http://host').pathname));
    } catch (e) { /* bad escape: 404 below */ }
    if (req.method !== 'GET' || !file || !file.startsWith(FILES + path.sep) || !fs.existsSync(file) || !fs.statSync(file).isFile()) {
        res.writeHead(404);
        return res.end();
    }
    res.writeHead(200, { 'Content-Type': TYPES[path.extname(file)] || 'application/octet-stream', 'Content-Length': fs.statSync(file).size });
    fs.createReadStream(file).pipe(res);
});
const io = new Server(httpServer, { path: '/socket.io', allowEIO3: true });

// Client => server events. Each gets (message, socket, user) and returns the reply to emit, if any.
const handlers = {
    init_session(m, s) {
        let u = m.accessToken && Object.values(state.users).find(x => x.accessToken === m.accessToken);
        if (!u) {
            const id = String(state.nextId++);
            u = state.users[id] = {
                id, accessToken: m.accessToken || crypto.randomUUID(), name: 'Player ' + id, country: COUNTRY,
                skin: 0, level: 0, steps: 0, time: 0, sessions: {}, logs: [],
            };
        }
        Object.assign(u, { platform: m.platform, version: m.version, remoteConfigId: m.remoteConfigId });
        if (m.advertId) u.advertId = m.advertId;
        s.data.user = u;
        s.data.hash = crypto.randomInt(1, 0x7fffffff);
        return ['init_session', { hash: s.data.hash, nLeaders: LEADERS, userInfo: userInfo(u, rankOf(u, 0)), accessToken: u.accessToken, enableSync: true }];
    },
    // Totals and scores come XOR-masked with the session hash (MessageHandler.submitTotal/submitScore).
    submit_total(m, s, u) {
        if (m.hash !== s.data.hash) return null;
        const h = s.data.hash;
        Object.assign(u, { level: m.level ^ h, steps: m.step ^ h, time: m.time ^ h, cheat: !!m.cheat, totalAt: Date.now() });
        touch();
        const b = board(0);
        return ['update_rank', { rank: b.indexOf(u) + 1, total: b.length }];
    },
    submit_score(m, s) {
        if (m.hash !== s.data.hash) return null;
        const h = s.data.hash, chapterId = m.chapterId ^ h, levelIndex = m.levelIndex ^ h, step = m.step ^ h, time = m.time ^ h;
        const r = record(chapterId, levelIndex);
        // A level's record is the fewest steps and the least time any player has sent (0 = none).
        if (step > 0 && (r.bestStep <= 0 || step < r.bestStep)) r.bestStep = step;
        if (time > 0 && (r.bestTime <= 0 || time < r.bestTime)) r.bestTime = time;
        state.records[chapterId + '_' + levelIndex] = { bestStep: r.bestStep, bestTime: r.bestTime };
        return ['update_best_score', r];
    },
    get_score: m => ['update_best_score', record(m.chapterId, m.levelIndex)],
    leader_board(m) {
        if (!(m.type >= 0 && m.type < LEADERS)) return ['leader_board', { status: 1, type: m.type }];
        const userInfos = board(m.type).slice(0, TOP).map((u, i) => userInfo(u, i + 1));
        return ['leader_board', { status: 0, type: m.type, lastUpdateLeaderBoard: state.lastUpdate, name: BOARDS[m.type][0], icon: null, userInfos }];
    },
    my_rank(m, s, u) {
        if (!(m.type >= 0 && m.type < LEADERS)) return ['my_rank', { status: 1, type: m.type }];
        const rank = rankOf(u, m.type);
        return ['my_rank', { status: 0, type: m.type, userInfos: rank > 0 ? [userInfo(u, rank)] : [] }];
    },
    // Grants the product's items for an order the client reports; an order counts once, except
    // that its own player may restore it.
    iap(m, s, u) {
        const items = state.products[m.identifier];
        const owner = m.orderId && state.orders[m.orderId];
        let message = null;
        if (!items) message = 'Unknown product';
        else if (!m.orderId || !m.transactionData) message = 'No purchase to verify';
        else if (owner && (owner !== u.id || !m.restore)) message = 'Purchase already used';
        if (message) return ['iap', { status: 1, identifier: m.identifier, items: [], message }];
        state.orders[m.orderId] = u.id;
        return ['iap', { status: 0, identifier: m.identifier, items, message: null }];
    },
    game_session2(m, s, u) {
        const known = m.logId && u.sessions[m.logId];
        const id = known ? m.logId : crypto.randomUUID();
        u.sessions[id] = { playTime: m.playTime, launchCount: m.launchCount, actions: m.actions, lastPlay: m.lastPlay };
        return known ? null : ['game_session2', { id }];
    },
    // Accepted without a reply.
    sync(m, s, u) {
        u.sync = { type: m.type, data: m.data, at: Date.now() };
    },
    remote_config(m, s, u) {
        u.remoteConfigId = m.remoteConfigId;
    },
    update_name(m, s, u) {
        u.name = m.name;
        touch();
    },
    update_skin(m, s, u) {
        u.skin = m.skinId;
        touch();
    },
    update_advert(m, s, u) {
        u.advertId = m.advertId;
    },
};

io.on('connection', socket => {
    socket.onAny((event, m) => {
        console.log('recv ' + event + ' ' + JSON.stringify(m));
        const u = socket.data.user;
        if (typeof m !== 'object' || m === null || (!u && event !== 'init_session')) return;
        const handler = handlers[event];
        // Anything else (the cloud log sink's CSLog {event, keyValues}) is kept as the player's log.
        const reply = handler ? handler(m, socket, u) : log(u, event, m);
        if (reply) socket.emit(reply[0], reply[1]);
        save();
    });
});

function log(u, event, m) {
    u.logs.push(Object.assign({ name: event, at: Date.now() }, m));
    if (u.logs.length > 200) u.logs.shift();
}

// Push commands from standard input (see the top of this file).
function push(line) {
    const [, event, rest = ''] = line.trim().match(/^(\S+)\s*(.*)$/) || [];
    if (!event) return;
    if (!PUSHES.includes(event)) return console.log('unknown command ' + event + ' (one of ' + PUSHES.join(', ') + ')');
    let msg;
    try {
        msg = rest.startsWith('{') ? JSON.parse(rest) : event === 'download_file' ? { files: rest.split(/\s+/).filter(Boolean).map(fileInfo) } : {};
    } catch (e) {
        return console.log('bad ' + event + ': ' + e.message);
    }
    io.emit(event, msg);
    console.log('pushed ' + event + ' to ' + io.engine.clientsCount + ' client(s)');
}
function fileInfo(p) {
    const data = fs.readFileSync(path.join(FILES || '.', p));
    const url = 'http://' + HOST + ':' + httpServer.address().port + '/' + p.split('/').map(encodeURIComponent).join('/');
    return { path: p, url, md5: crypto.createHash('md5').update(data).digest('hex'), encrypted: false };
}

httpServer.listen(PORT, HOST, () => {
    console.log('listening http://' + HOST + ':' + httpServer.address().port);
    console.log('files ' + (FILES || '(none)') + ', state ' + (STATE_FILE || '(memory)') + ', boards ' + LEADERS);
    readline.createInterface({ input: process.stdin }).on('line', push);
});
