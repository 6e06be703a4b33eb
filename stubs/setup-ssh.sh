#!/bin/bash
# Stand-in for the provisioning host's SSH set-up, not a real broker host: run as root, safe to
# run again. Installs OpenSSH server and sudo if missing, makes a login user (password and key)
# allowed to run any command as the provisioning user via sudo, installs the broker stand-in
# and its example manifest under /opt/vcms, starts sshd on 127.0.0.1:22 if nothing listens, and
# writes the server's host keys to known_hosts beside the key (the knownHosts setting).
# Env: SSH_LOGIN_USER (vcms), SSH_LOGIN_PASSWORD (vcms), PROVISION_USER (vcbs),
#      SSH_KEY_FILE (/root/.vcms/id_rsa).
set -euo pipefail
LOGIN_USER=${SSH_LOGIN_USER:-vcms}
LOGIN_PASSWORD=${SSH_LOGIN_PASSWORD:-vcms}
PROV_USER=${PROVISION_USER:-vcbs}
KEY_FILE=${SSH_KEY_FILE:-/root/.vcms/id_rsa}
HERE=$(cd "$(dirname "$0")" && pwd)

if [ ! -x /usr/sbin/sshd ] || ! command -v sudo >/dev/null || [ ! -x /usr/bin/python3 ]; then
    export DEBIAN_FRONTEND=noninteractive
    apt-get update
    apt-get install -y openssh-server sudo python3
fi
ssh-keygen -A
mkdir -p /run/sshd

# Users with a home and a real shell (sudo -i starts a login shell for the target).
for u in "$LOGIN_USER" "$PROV_USER"; do
    id "$u" >/dev/null 2>&1 || useradd -m -s /bin/bash "$u"
done
echo "$LOGIN_USER:$LOGIN_PASSWORD" | chpasswd

rule=/etc/sudoers.d/vcms-provisioning
echo "$LOGIN_USER ALL=($PROV_USER) NOPASSWD: ALL" > "$rule.tmp"
chmod 440 "$rule.tmp"
visudo -cf "$rule.tmp" >/dev/null
mv "$rule.tmp" "$rule"

# Key pair (PEM, no passphrase) authorised for the login user.
mkdir -p "$(dirname "$KEY_FILE")"
chmod 700 "$(dirname "$KEY_FILE")"
[ -f "$KEY_FILE" ] || ssh-keygen -q -t rsa -b 2048 -m PEM -N '' -f "$KEY_FILE"
home=$(getent passwd "$LOGIN_USER" | cut -d: -f6)
mkdir -p "$home/.ssh"
touch "$home/.ssh/authorized_keys"
grep -qxF "$(cat "$KEY_FILE.pub")" "$home/.ssh/authorized_keys" || cat "$KEY_FILE.pub" >> "$home/.ssh/authorized_keys"
chown -R "$LOGIN_USER:" "$home/.ssh"
chmod 700 "$home/.ssh"
chmod 600 "$home/.ssh/authorized_keys"

# Broker stand-in and example manifest.
install -d -m 755 /opt/vcms
install -m 755 "$HERE/broker" /opt/vcms/broker
install -m 644 "$HERE/manifest.json" /opt/vcms/manifest.json

if ! (exec 3<>/dev/tcp/127.0.0.1/22) 2>/dev/null; then
    /usr/sbin/sshd -o ListenAddress=127.0.0.1 -p 22 -o PasswordAuthentication=yes
fi
ssh-keyscan -p 22 127.0.0.1 > "$(dirname "$KEY_FILE")/known_hosts" 2>/dev/null
echo "setup-ssh: sshd on 127.0.0.1:22, login user $LOGIN_USER, provisioning user $PROV_USER, key $KEY_FILE"
