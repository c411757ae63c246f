#!/usr/bin/env python3
"""Writes the game's numbered resources beside this script (python3 make_resources.py).

Art is blank: one flat colour per image. Data holds the least that lets every job run; the
formats are the ones the readers in src/main/java/BRAVEVIA read.
"""
import math, os, struct, zlib

HERE = os.path.dirname(os.path.abspath(__file__))


def put(rid, data):
    with open(os.path.join(HERE, str(rid)), 'wb') as f:
        f.write(bytes(data))


def png(w, h, rgb):
    def chunk(kind, body):
        return struct.pack('>I', len(body)) + kind + body + struct.pack('>I', zlib.crc32(kind + body) & 0xffffffff)
    rows = b''.join(b'\0' + bytes(rgb) * w for _ in range(h))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


IMAGES = {  # id: (width, height, colour)
    39: (200, 100, (40, 80, 160)), 40: (160, 80, (160, 40, 40)), 41: (12, 12, (200, 0, 0)),
    42: (60, 60, (0, 120, 200)), 43: (60, 60, (0, 90, 160)), 44: (144, 36, (250, 150, 0)),
    45: (60, 6, (0, 0, 0)), 46: (88, 8, (120, 120, 120)), 47: (252, 300, (0, 0, 0)),
    48: (240, 320, (230, 230, 200)), 49: (240, 320, (200, 220, 240)), 50: (221, 221, (240, 240, 240)),
    51: (221, 221, (220, 240, 220)), 52: (221, 221, (240, 220, 220)), 53: (221, 221, (220, 220, 240)),
    54: (221, 60, (180, 180, 180)), 55: (221, 221, (250, 250, 250)), 56: (200, 6, (100, 100, 100)),
    57: (90, 30, (205, 127, 50)), 58: (90, 30, (192, 192, 192)), 59: (90, 30, (255, 215, 0)),
    60: (33, 11, (255, 255, 255)), 61: (120, 110, (210, 200, 170)), 62: (240, 30, (150, 130, 100)),
    63: (120, 120, (170, 190, 150)), 64: (40, 16, (60, 60, 60)), 65: (294, 22, (220, 40, 40)),
    66: (294, 22, (40, 180, 40)), 67: (294, 22, (40, 40, 220)), 68: (294, 22, (230, 200, 0)),
    69: (102, 26, (120, 60, 20)), 70: (100, 100, (90, 140, 90)), 71: (100, 100, (140, 90, 90)),
    72: (100, 100, (90, 90, 140)), 73: (100, 100, (140, 140, 90)), 74: (16, 16, (255, 128, 0)),
    75: (60, 60, (80, 40, 120)), 76: (60, 60, (120, 40, 80)),
}

# 9, 10: eight shapes in a 4x4 box, (x, y) cells; rotation turns a quarter about the box centre.
SHAPES = [
    [(1, 1), (2, 1), (1, 2), (2, 2)],                  # 0 square: the same in every rotation
    [(0, 1), (1, 1), (2, 1), (1, 2), (2, 2), (3, 2)],  # 1 step: the same after a half turn
    [(1, 0), (1, 1), (1, 2), (1, 3)],                  # 2 line of four
    [(1, 1), (2, 1), (1, 2), (2, 2), (1, 0), (3, 1), (2, 3), (0, 2)],  # 3 pinwheel: the same in every rotation
    [(1, 0), (1, 1), (1, 2), (2, 2)],                  # 4 L
    [(2, 0), (2, 1), (2, 2), (1, 2)],                  # 5 J
    [(0, 1), (1, 1), (2, 1), (1, 2)],                  # 6 T
    [(1, 1), (1, 2)],                                  # 7 line of two
]


def rotated(cells, r):
    for _ in range(r):
        cells = [(3 - y, x) for x, y in cells]
    return cells


def box(cells):
    b = [0] * 16
    for x, y in cells:
        b[y * 4 + x] = 1
    return b


def strings_table(entries):
    """BaseScreen.readTables: per-block counts of 8 bits, decode mode 0, one 8-bit column."""
    bits = []

    def w(value, n):
        bits.extend((value >> (n - 1 - i)) & 1 for i in range(n))
    w(0, 1); w(7, 3); w(0, 3); w(1, 8)   # shared-count flag, count width 8, mode 0, one column
    w(7, 3); w(0, 3)                     # column: 8 bits, unsigned, no literal, no offset
    w(len(entries), 8)
    for e in entries:
        w(len(e) - 1, 8)
    for e in entries:
        for c in e.encode('ascii'):
            w(c, 8)
    bits.extend([0] * 16)
    bits.extend([0] * (-len(bits) % 8))
    return bytes(int(''.join(map(str, bits[i:i + 8])), 2) for i in range(0, len(bits), 8))


STRINGS = [
    'Chapters', 'Time trial', 'Score attack', '-', 'Ch 1', 'Ch 2', 'Ch 3', 'Ch 4', 'Level', 'Attempt',
    'Records', 'Level clear!', 'Out of pieces', 'Try again', 'Board clear!', 'Well done', 'Time is up',
    'Try again', 'Time is up', 'Score kept', 'Trail is full', 'Round over', 'Press OK to learn',
    'A puzzle game', 'of colours.', 'Fill shapes', 'to clear them.', 'Version 1.0', '-', '-', '-',
    'You have', 'opened', 'Chapter 3', 'in the menu', '-', '-', '-', 'Chapter done!', 'Well played.',
    'Next:', 'Chapter 4', 'is now open', 'Chapter 3', 'is now open', 'Chapter 2', 'awaits you',
    'Chapter 1 help', 'Make solid', 'rectangles of', 'one colour.', 'Chapter 2 help', 'Cover other',
    'colours to', 'join yours.', 'Chapter 3 help', 'Use the hint', 'when you are', 'stuck.',
    'Chapter 4 help', 'Plan every', 'piece before', 'you drop it.', 'levels', 'reached', 'level',
    'reached', 'You have', 'opened', 'Chapter 4', 'in the menu',
]

PAGES = {
    17: 'CONTROLS\rArrows or 2 4 6 8 move.\r1 and 3 turn the piece.\rOK or 5 drops it.\r'
        '* shows a hint.\r# pauses.\rLeft soft key: OK.\rRight soft key: back.',
    18: 'MODES\rChapters: four chapters of levels. Clear each level with its own pieces. The '
        'attempts and hints are counted.\rTime trial: a full board and a clock of three minutes. '
        'Clear the board before the clock ends.\rScore attack: five minutes to score. Each piece '
        'scores, each rectangle scores more, and a trail grows that pieces cannot cover.',
    19: 'RULES\rA solid rectangle of one colour, at least 2 by 3, blinks and clears.\rA piece may '
        'cover another colour but not its own, and never the trail.\rA square of 5 by 5 or more '
        'fills its inside again.\rClear rectangles one after another for a combo.\rAn empty board '
        'wins the level.',
    20: 'Time trial.\rClear the board\rbefore time\rruns out.',
    21: 'Score attack.\rMake rectangles\rfor points.\rAvoid the trail.',
    22: 'Stuck? From now\ron a hint is\roffered.',
    23: 'Press * and the\rpiece is shown\rits place.',
    24: 'Tutorial.\rPress OK to go\ron, back to\rleave.',
    25: 'This is your\rpiece. Below is\rthe next one.',
    26: 'Fill a shape\rof your colour\rto a rectangle.',
    27: 'Move the piece\rto its place.',
    28: 'Turn it, then\rpress OK to\rdrop it.',
    29: 'The rectangle\rclears. Now the\rnext piece.',
    30: 'Not there yet.\rPress OK to see\rthe place.',
    31: 'This is the\rplace. Press OK.',
    32: 'A hint moves\rthe piece to\rits place.',
}


def menu():
    """33: the menu table (see MenuScreen.update), 34: its labels."""
    labels = ['Play', 'Time trial', 'Score attack', 'Records', 'More', 'Levels', 'Rewards', 'Help',
              'Options', 'Quit', 'Tutorial', 'Bonus', 'Chapter 1', 'Chapter 2', 'Chapter 3', 'Chapter 4',
              'Back', 'Easy', 'Normal', 'Hard', 'Controls', 'Rules', 'Modes', 'On', 'Off',
              'Reset progress', 'About', 'Sound']
    L = {name: i for i, name in enumerate(labels)}
    # entries: (label, action) for a leaf, (label, 'name') for a submenu
    subs = [
        ('main', [('Play', 'play'), ('Time trial', 'tt'), ('Score attack', 'sa'), ('Records', 25), ('More', 24),
                  ('Levels', 13), ('Rewards', 23), ('Help', 'help'), ('Options', 'options'), ('Quit', 16)]),
        ('play', [('Tutorial', 34), ('Bonus', 19), ('Chapter 1', 10), ('Chapter 2', 12), ('Chapter 3', 11),
                  ('Chapter 4', 14), ('Back', 15)]),
        ('tt', [('Easy', 29), ('Normal', 31), ('Hard', 30)]),
        ('sa', [('Easy', 5), ('Normal', 7), ('Hard', 6)]),
        ('help', [('Controls', 4), ('Rules', 1), ('Modes', 33), ('Back', 35)]),
        ('about', [('Back', 35)]),
        ('sound', [('On', 41), ('Off', 42)]),
        ('options', [('Reset progress', 36), ('About', 'about'), ('Sound', 'sound'), ('Back', 35)]),
    ]
    offsets, pos = {}, 3
    for name, entries in subs:
        offsets[name] = pos
        pos += 3 + 3 * len(entries)
    leaves = []
    for name, entries in subs:
        for label, target in entries:
            if not isinstance(target, str):
                offsets[(name, label)] = pos + 4 * len(leaves)
                leaves.append(target)
    out = [0, 0, 0]
    for name, entries in subs:
        out += [1, len(entries) << 4, 0]
        for label, target in entries:
            t = offsets[target] if isinstance(target, str) else offsets[(name, label)]
            out += [L[label], t >> 8, t & 255]
    for action in leaves:
        out += [0, action, 0, 0]
    return out, b'\xff'.join(s.encode('latin-1') for s in labels)


def levels():
    """14: the level table, 15: the boards. Each level is a few rectangles, each missing the cells
    of one piece; the piece's stored target completes it, so following the targets clears all."""
    boards, records = [], [[0]]
    # (shape, rotation, rectangle width, height): the piece sits at the rectangle's top left corner
    kinds = [(0, 0, 2, 3), (2, 0, 2, 4), (7, 0, 2, 3), (0, 0, 3, 3), (2, 1, 4, 2), (7, 1, 3, 2)]
    spots = [(1, 1), (7, 1), (1, 7), (7, 7)]
    for level in range(1, 67):
        count = 2 if level == 66 else 1 + level % 3
        grid = [0] * 169
        pieces, targets = [], []
        for k in range(count):
            shape, rot, w, h = kinds[(level + k) % len(kinds)]
            colour = 1 + (level + k) % 4
            sx, sy = spots[k]
            cells = rotated(SHAPES[shape], rot)
            minx, miny = min(x for x, y in cells), min(y for x, y in cells)
            ox, oy = sx - minx, sy - miny
            hole = {(x + ox, y + oy) for x, y in cells}
            for x in range(sx, sx + w):
                for y in range(sy, sy + h):
                    if (x, y) not in hole:
                        grid[y * 13 + x] = colour
            pieces.append(colour << 4 | shape)
            targets += [ox + 1, oy + 1, rot]
        name = ('Tutorial' if level == 66 else 'Level %d' % level).encode('latin-1')
        records.append(list(name) + [0, count] + pieces + targets)
        boards.append(grid)
    table = [len(records), 0, 0, 0] + [len(r) for r in records]
    for r in records:
        table += r
    bits = []
    for grid in boards:
        for x in range(13):
            for y in range(13):
                v = grid[y * 13 + x]
                bits += [v >> 2 & 1, v >> 1 & 1, v & 1]
    bits += [0] * (-len(bits) % 8)
    packed = [int(''.join(map(str, bits[i:i + 8])), 2) for i in range(0, len(bits), 8)]
    return table, packed


def main():
    for rid, (w, h, rgb) in IMAGES.items():
        put(rid, png(w, h, rgb))
    put(9, sum((box(s) for s in SHAPES), []))
    put(10, sum((box(rotated(s, r)) for s in SHAPES for r in range(4)), []))
    put(11, b''.join(struct.pack('>H', round(65535 * math.sin(i * math.pi / 1024))) for i in range(513)))
    put(12, b''.join(struct.pack('>H', 10 * w * h) for h in range(2, 14) for w in range(2, 14)))
    # 13: key map, pairs of (game action or key code, action)
    keys = [(1, 3), (6, 7), (2, 5), (5, 1), (8, 9), (9, 4), (10, 2), (49, 4), (51, 2), (42, 12), (35, 13)]
    put(13, bytes(b for pair in keys for b in pair))
    table, packed = levels()
    put(14, table)
    put(15, packed)
    put(16, strings_table(STRINGS))
    for rid, text in PAGES.items():
        put(rid, b'\0\0\0\0' + text.encode('latin-1'))
    table, labels = menu()
    put(33, table)
    put(34, labels)
    # 35: a MIDI file with one track that holds no notes
    put(35, b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', 4) + b'\x00\xff\x2f\x00')


if __name__ == '__main__':
    main()
