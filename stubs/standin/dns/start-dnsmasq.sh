#!/bin/bash
# Stand-in for the VPN locations' public DNS: Debian's dnsmasq on 127.0.0.1:53 answering the
# config's location host names from the hosts file beside this script (authoritative for .test,
# so the app's CNAME/NS queries get quick negative answers and it falls back to 127.0.0.1 itself).
# Idempotent: does nothing when it is already running. The app asks the server named by system
# property vpn.dns.server, so tests set -Dvpn.dns.server=127.0.0.1.
set -e
here=$(cd "$(dirname "$0")" && pwd)
pidfile=/tmp/standin-dnsmasq.pid

lookup() {
    # One A query for $1 at 127.0.0.1:53; prints the addresses of the answer.
    python3 - "$1" <<'PY'
import random, socket, struct, sys
name = sys.argv[1]
qid = random.randint(0, 65535)
q = struct.pack(">HHHHHH", qid, 0x0100, 1, 0, 0, 0)
q += b"".join(bytes([len(p)]) + p.encode() for p in name.split(".")) + b"\0" + struct.pack(">HH", 1, 1)
s = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
s.settimeout(2)
s.sendto(q, ("127.0.0.1", 53))
r = s.recv(512)
ancount = struct.unpack(">H", r[6:8])[0]
i = len(q)
for _ in range(ancount):
    if r[i] & 0xC0 == 0xC0:
        i += 2
    else:
        while r[i]:
            i += r[i] + 1
        i += 1
    rtype, _, _, rdlen = struct.unpack(">HHIH", r[i:i + 10])
    i += 10
    if rtype == 1:
        print(".".join(str(b) for b in r[i:i + 4]))
    i += rdlen
PY
}

if ! { [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; }; then
    if [ ! -x /usr/sbin/dnsmasq ]; then
        apt-get install -y dnsmasq-base >/dev/null || { apt-get update >/dev/null && apt-get install -y dnsmasq-base >/dev/null; }
    fi
    /usr/sbin/dnsmasq --no-resolv --no-hosts --addn-hosts="$here/hosts" --local=/test/ \
        --listen-address=127.0.0.1 --bind-interfaces --port=53 --user=root --pid-file="$pidfile"
    sleep 0.5
fi

first=$(awk '!/^#/ && NF >= 2 { print $2; exit }' "$here/hosts")
answer=$(lookup "$first")
if [ -z "$answer" ]; then
    echo "dnsmasq stand-in: no answer for $first at 127.0.0.1" >&2
    exit 1
fi
echo "dnsmasq stand-in running (pid $(cat "$pidfile")): $first -> $answer"
