#!/usr/bin/env python3
# Stand-in for the USB RSSI dongle, not the device itself: it serves the dongle's serial link on a
# pseudo-terminal, linked under a serial device name (default /dev/ttyUSB9, or the path given), with
# made-up samples: a noise floor, a wide transmitter around 2412 MHz and bursts on the advertising
# channels. It prints each command line it applies.
import os
import pty
import random
import select
import signal
import sys
import tty

link = sys.argv[1] if len(sys.argv) > 1 else '/dev/ttyUSB9'
master, slave = pty.openpty()
tty.setraw(slave)  # no echo of the commands; the slave stays open so the link lives while the port is closed
os.set_blocking(master, False)
if os.path.lexists(link):
    os.remove(link)
os.symlink(os.ttyname(slave), link)
signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))
print(link, flush=True)

first, last, sweep = 0, 80, 100
pending = b''


def rssi(channel):
    value = random.gauss(-95, 2)
    value = max(value, -40 - 5 * abs(channel - 12) + random.gauss(0, 2))
    if channel in (2, 26, 80) and random.random() < 0.3:
        value = random.uniform(-80, -55)
    return min(127, max(0, round(-value)))


def read_commands(timeout):
    global first, last, sweep, pending
    if not select.select([master], [], [], timeout)[0]:
        return
    pending += os.read(master, 256)
    while b'\n' in pending:
        line, pending = pending.split(b'\n', 1)
        words = line.decode(errors='replace').split()
        try:
            if words[0] == 'channels' and 0 <= int(words[1]) <= int(words[2]) <= 80:
                first, last = int(words[1]), int(words[2])
            elif words[0] == 'sweep' and int(words[1]) > 0:
                sweep = int(words[1])
            else:
                continue
        except (IndexError, ValueError):
            continue
        print(' '.join(words), flush=True)


try:
    channel = last
    while True:
        channel = channel + 1 if first <= channel < last else first
        try:
            os.write(master, bytes([0xFF, channel, rssi(channel)]))
        except OSError:
            pass  # nobody reads the port: the bytes are dropped
        read_commands(sweep / 1000 / (last - first + 1))
finally:
    os.remove(link)
