#!/usr/bin/env python3
"""Stand-in for the servers the app talks to, which can't be had here: the registration server
(https://apps.vle.example/register/...) and every school's server
(https://<domain>/local/mis/ws/call.php), told apart by the Host header. One process serves them
all over TLS on 127.0.0.1:443; its state starts from seed.json beside this file and lives in memory.
Mail that the servers would send (unlock keys, forwarded messages, emergency notices) is appended
to outbox.txt in the state folder given as the first argument.

Usage: python3 stubs/server.py STATE_DIR   (STATE_DIR holds cert.pem and key.pem, see make-cert.sh)
"""
import datetime
import json
import os
import random
import ssl
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
STATE_DIR = sys.argv[1] if len(sys.argv) > 1 else os.path.join(HERE, "..", "target", "stubs")
KEY_LIFETIME = 30 * 60

with open(os.path.join(HERE, "seed.json")) as f:
    SEED = json.load(f)

lock = threading.Lock()
unlock_keys = {}        # email -> (key, expiry)
devices = {}            # token -> email, once unlocked
activations = {}        # (domain, token) -> set of user ids
forced_logout = set()   # tokens whose email was logged out on another device
logout_marks = {(d, int(u)) for d, s in SEED["schools"].items() for u, p in s["users"].items() if p.get("logout")}
renew_marks = {(d, int(u)) for d, s in SEED["schools"].items() for u, p in s["users"].items() if p.get("renew")}
per_token = {}          # token -> read, unread, flagged, actions, forms, levels


def token_state(token):
    return per_token.setdefault(token, {"read": set(), "unread": set(), "flagged": {}, "actions": {},
                                        "forms": {}, "levels": {}})


def send_mail(to, subject, body):
    os.makedirs(STATE_DIR, exist_ok=True)
    with open(os.path.join(STATE_DIR, "outbox.txt"), "a") as out:
        out.write("To: %s\nSubject: %s\nDate: %s\n\n%s\n\n----\n" % (to, subject, datetime.datetime.now().isoformat(), body))


def users_of(email):
    return SEED["emails"][email]["users"]


# ---------------------------------------------------------------- registration server

def register(path, req):
    email = (req.get("email") or "").lower()
    token = req.get("token")
    account = SEED["emails"].get(email)
    if path == "register/email":
        if account is None:
            return fail("The email address %s is not registered." % email)
        key = "%06d" % random.randint(0, 999999)
        unlock_keys[email] = (key, time.time() + KEY_LIFETIME)
        send_mail(email, "Your unlock key", "Your unlock key is %s. It is valid for 30 minutes." % key)
        return ok("An unlock key has been sent to %s." % email)
    if path == "register/unlockkey":
        key, expiry = unlock_keys.get(email, (None, 0))
        if account is None or key is None or req.get("unlockkey") != key:
            return fail("Invalid unlock key.")
        if time.time() > expiry:
            return fail("The unlock key has expired. Please press Reset and request a new one.")
        del unlock_keys[email]
        devices[token] = email
        emergency = account.get("emergency")
        return ok("Unlocked", unlockeduserlist=users_of(email),
                  emergencydetail=json.dumps(emergency) if emergency else None)
    if account is None or devices.get(token) != email:
        return fail("This device is not registered.")
    if path == "register/restoreuser":
        return ok("Restored", unlockeduserlist=users_of(email))
    if path == "register/renewuser":
        for u in users_of(email):
            renew_marks.discard((u["domain"], u["id"]))
        return ok("Renewed", unlockeduserlist=users_of(email))
    if path == "register/emergency":
        if not account.get("emergency"):
            return fail("Not allowed to send emergency notices.")
        kind = [k for k in ("send", "sendurgent", "sendincludestudents", "sendurgentincludestudents", "recalllast")
                if req.get(k) == "1"]
        send_mail("emergency-notice", req.get("subject", ""),
                  "From: %s\nType: %s\nSchools: %s\nYears: %s\nTemplate: %s\n\n%s"
                  % (email, ",".join(kind), req.get("schools"), req.get("yrs"), req.get("templates"), req.get("message", "")))
        return ok("Emergency notice sent.")
    return fail("Unknown path " + path)


# ---------------------------------------------------------------- school servers

def ints(values):
    if not isinstance(values, list):
        values = [values]
    return [int(v) for v in values]


def profile_user(school, uid):
    return school["users"][str(uid)]


def tag_of(uid, person):
    # The app tags a user by initials below id 2989 and by first name above.
    return person["initials"] if uid < 2989 else person["firstname"]


def visible_messages(school, users):
    return [m for m in school["messages"] if not m["to"] or set(m["to"]) & set(users)]


def is_read(state, m):
    if m["id"] in state["read"]:
        return True
    if m["id"] in state["unread"]:
        return False
    return m["read"]


def is_flagged(state, m):
    return state["flagged"].get(m["id"], m["flagged"])


def message_row(state, m):
    return {"id": m["id"], "subject": m["subject"], "message": m["body"], "flagged": "1" if is_flagged(state, m) else "0",
            "tagged": m["tagged"], "new": "0" if is_read(state, m) else "1", "recent": "0", "timing": m["timing"],
            "canswipeleft": m.get("canswipeleft", "0")}


def form_of(state, m, uid, submitted=None):
    template = m["form"]
    fmid = "%s-%d" % (m["id"], uid)
    stored = state["forms"].get(fmid, {})
    answers = stored.get("answers", {})
    form = {k: v for k, v in template.items() if k != "qs"}
    form.update({"fmid": fmid, "dialog": "", "submittype": stored.get("submittype", ""),
                 "buttons": stored.get("buttons", template["buttons"]), "summarytext": ""})
    if submitted is not None:
        form["dialog"] = ("Thank you. The form has been submitted." if submitted
                          else "The form has been saved. Please submit it before the deadline.")
    form["qs"] = [dict(q, value=answers.get(q["qid"], "")) for q in template["qs"]]
    return form


def message_detail(state, school, m, users):
    state["unread"].discard(m["id"])
    state["read"].add(m["id"])
    recipients = [u for u in users if not m["to"] or u in m["to"]]
    return {"id": m["id"], "subject": m["subject"], "message": m["body"], "flagged": "1" if is_flagged(state, m) else "0",
            "email": m["sender"], "attachments": m.get("attachments", []), "action": m.get("action"),
            "actionlist": [dict(a, value=state["actions"].get((m["id"], a["pid"]), a["value"])) for a in m.get("actionlist", [])],
            "sentstamp": m["sentstamp"], "replyto": m["replyto"],
            "form": {str(u): form_of(state, m, u) for u in recipients} if "form" in m else {}}


def day(offset):
    return datetime.date.today() + datetime.timedelta(days=offset)


def school_call(domain, req):
    school = SEED["schools"].get(domain)
    token = req.get("token")
    module, function = req.get("modulename"), req.get("functionname")
    param = req.get("functionparam") or {}
    if school is None:
        return fail("Unknown school")
    email = devices.get(token)
    users = activations.get((domain, token), set())
    if function == "activate_app_token":
        uid = int(param.get("moodleid"))
        if email is None or email != param.get("email") or {"domain": domain, "id": uid} not in [
                {"domain": u["domain"], "id": u["id"]} for u in users_of(email)]:
            return fail("Invalid token")
        activations.setdefault((domain, token), set()).add(uid)
        return ok("Activated", data="1")
    if not users:
        return fail("Invalid token")
    state = token_state(token)
    if function == "deactivate_app_token":
        uid = int(param.get("moodleid"))
        users.discard(uid)
        logout_marks.discard((domain, uid))
        forced_logout.discard(token)
        return ok("Deactivated", data="1")
    if function == "deactivate_app_email":
        for other, other_email in devices.items():
            if other_email == email and other != token:
                forced_logout.add(other)
        activations.pop((domain, token), None)
        return ok("Deactivated", data="1")
    if function == "get_user_profile":
        uid = int(param.get("user"))
        if uid not in users:
            return fail("Unknown user")
        person = profile_user(school, uid)
        tile_defaults = {"browser": False, "sso": False, "ssoasstudent": False, "external": False,
                         "emailaddr": None, "ccemailaddr": None, "emailsubject": None, "emailmessage": None}
        return ok("", data={
            "id": uid, "firstname": person["firstname"], "lastname": person["lastname"], "initials": person["initials"],
            "school": {"name": school["name"], "lgdomain": domain, "schoolurl": school["schoolurl"],
                       "phone": school["phone"], "tile": school["tiles"]},
            "tile": [dict(tile_defaults, **t) for t in school["student_tiles"]],
            "androidbuild": person.get("androidbuild", ""),
            "logout": "1" if (domain, uid) in logout_marks or token in forced_logout else "0",
            "renew": "1" if (domain, uid) in renew_marks else "0"})
    asked = [u for u in ints(param.get("user", [])) if u in users] if "user" in param else sorted(users)
    if function == "get_tile_count":
        unread = [m for m in visible_messages(school, asked) if not is_read(state, m)]
        new_tasks = [t for d in school["diary"] for t in d["tasks"] if t["new"] == "1"]
        return ok("", data={"message": str(len(unread)), "diary": str(len(new_tasks))})
    if function == "get_config":
        keys = ["0"] + [str(u) for u in asked]
        return ok("", data=[{"notifylevels": {k: state["levels"].get(k, "2") for k in keys}}])
    if function == "set_config":
        state["levels"][str(param.get("user"))] = str(param.get("notification"))
        return ok("Saved", data="1")
    if function == "get_contacts":
        return ok("", data=school["contacts"])
    if function == "get_teachers":
        groups = []
        for uid in asked:
            person = profile_user(school, uid)
            teachers = [c for g in school["contacts"] for c in g["contacts"] if c["name"] in person.get("teachers", [])]
            groups.append({"heading": "Teachers of %s %s" % (person["firstname"], person["lastname"]), "contacts": teachers})
        return ok("", data=groups)
    if module == "Diary" and function == "get_message_list":
        return ok("", data=[{"date": day(d["day"]).strftime("%A, %d %B"),
                             "task": [dict(t, dstarts=day(d["day"]).strftime("%Y%m%d"), dends=day(d["day"] + t.get("extradays", 0)).strftime("%Y%m%d"))
                                      for t in d["tasks"]]} for d in school["diary"]])
    if function == "get_lesson_list":
        days = school["lessons"].get(str(asked[0]), []) if asked else []
        return ok("", data=[{"date": day(i).strftime("%A, %d %B"), "daytoday": "1" if i == 0 else "0",
                             "daynext": "1" if i == 1 else "0", "task": lessons} for i, lessons in enumerate(days)])
    messages = {m["id"]: m for m in visible_messages(school, sorted(users))}
    if function == "get_message_list":
        rows = [message_row(state, m) for m in visible_messages(school, asked)]
        wanted = param.get("filter")
        if wanted == "unread":
            rows = [r for r in rows if r["new"] == "1"]
        elif wanted == "read":
            rows = [r for r in rows if r["new"] == "0"]
        elif wanted == "flagged":
            rows = [r for r in rows if r["flagged"] == "1"]
        return ok("", data=rows)
    if function == "get_message_list_search":
        keyword = str(param.get("keyword", "")).lower()
        return ok("", data=[message_row(state, m) for m in visible_messages(school, asked)
                            if keyword in m["subject"].lower() or keyword in m["body"].lower()])
    if function in ("get_message", "get_message_search"):
        m = messages.get(str(param.get("id")))
        return ok("", data=message_detail(state, school, m, sorted(users))) if m else fail("Message not found")
    if function == "set_allread":
        for m in visible_messages(school, asked):
            state["unread"].discard(m["id"])
            state["read"].add(m["id"])
        return ok("", data="1")
    if function in ("set_read", "set_unread", "set_flagged", "set_action", "forwardmessage"):
        m = messages.get(str(param.get("id", param.get("msg", param.get("message")))))
        if m is None:
            return fail("Message not found")
        if function == "set_read":
            state["unread"].discard(m["id"])
            state["read"].add(m["id"])
        elif function == "set_unread":
            state["read"].discard(m["id"])
            state["unread"].add(m["id"])
        elif function == "set_flagged":
            state["flagged"][m["id"]] = param.get("flagged") == "1"
        elif function == "set_action":
            state["actions"][(m["id"], str(param.get("pid")))] = param.get("value")
        else:
            send_mail(param.get("email"), "Fwd: " + m["subject"], m["body"])
        return ok("", data="1")
    if function == "update_appform":
        msg_id, _, uid = str(param.get("id")).partition("-")
        m = messages.get(msg_id)
        if m is None or "form" not in m or not uid.isdigit() or int(uid) not in users:
            return fail("Form not found")
        submitted = param.get("submit") == "1"
        state["forms"][param["id"]] = {"answers": param.get("data", {}), "submittype": "submit" if submitted else "save",
                                       "buttons": "Edit" if submitted else "Save,Submit"}
        return ok("", data={uid: form_of(state, m, int(uid), submitted)})
    return fail("Unknown function %s.%s" % (module, function))


def ok(message, **fields):
    return dict({"success": True, "message": message}, **fields)


def fail(message):
    return {"success": False, "message": message, "data": None}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if "json" in (self.headers.get("Content-Type") or ""):
            req = json.loads(raw or "{}")
        else:
            req = {k: v[0] for k, v in parse_qs(raw).items()}
        host = (self.headers.get("Host") or "").split(":")[0]
        path = self.path.strip("/")
        with lock:
            if host == SEED["registration_host"] and path.startswith("register/"):
                reply = register(path, req)
            elif path == "local/mis/ws/call.php":
                reply = school_call(host, req)
            else:
                reply = fail("Not found")
        body = json.dumps(reply).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        with open(os.path.join(STATE_DIR, "server.log"), "a") as log:
            log.write("%s %s\n" % (self.headers.get("Host") if hasattr(self, "headers") else "", fmt % args))


def main():
    os.makedirs(STATE_DIR, exist_ok=True)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(STATE_DIR, "cert.pem"), os.path.join(STATE_DIR, "key.pem"))
    server = ThreadingHTTPServer(("127.0.0.1", 443), Handler)
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
