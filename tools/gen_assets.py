#!/usr/bin/env python3
"""Generates the game's data and placeholder art under src/main/assets (see data-spec.md):
db/ancientwar.db, tmx/c{C}c{K}.tmx (72 maps), img/*.png and skill/image/*.png.
Everything is computed here; images are solid shapes drawn with ImageMagick `convert`.
Usage: python3 tools/gen_assets.py
"""
import colorsys, glob, itertools, os, sqlite3, subprocess

ASSETS = os.path.normpath(os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets"))
DB = os.path.join(ASSETS, "db", "ancientwar.db")
TILE, LOGO = 32, 96          # map tile size (25x15 cells = 800x480), logo size of every round
VIS = (8, 16, 80, 80)        # hit rect inside a logo: visual_x, visual_y, visual_width, visual_height
BOSS = 6                     # the boss kind of every city 9

# ---------------------------------------------------------------- database ----
SCHEMA = """
CREATE TABLE userbase (userGold INTEGER, country INTEGER, city INTEGER, fightCountry INTEGER,
  fightCity INTEGER, guide INTEGER, isClearance INTEGER, versionCode TEXT, signDate TEXT);
CREATE TABLE city (id INTEGER PRIMARY KEY, country_number INTEGER NOT NULL, city_number INTEGER NOT NULL,
  city_name TEXT NOT NULL, include_soldiers TEXT NOT NULL, round_quantity TEXT NOT NULL);
CREATE TABLE city_round (id INTEGER PRIMARY KEY, country_number INTEGER NOT NULL, city_number INTEGER NOT NULL,
  round_number INTEGER NOT NULL, round_type INTEGER NOT NULL, round_rank INTEGER NOT NULL, round_logo TEXT,
  round_logo_width INTEGER NOT NULL, round_logo_height INTEGER NOT NULL, round_x REAL NOT NULL, round_y REAL NOT NULL,
  belong_to_number INTEGER NOT NULL, soldier_life REAL NOT NULL, soldier_limit INTEGER NOT NULL,
  soldier_walk_speed REAL NOT NULL, current_quantity INTEGER NOT NULL, soldiers_add_quantity INTEGER NOT NULL,
  soldiers_add_delay INTEGER NOT NULL, fight_team_quantity INTEGER NOT NULL, round_state INTEGER NOT NULL,
  flag_name TEXT NOT NULL, msg_color TEXT NOT NULL, visual_x INTEGER NOT NULL, visual_y INTEGER NOT NULL,
  visual_width INTEGER NOT NULL, visual_height INTEGER NOT NULL);
CREATE TABLE soldier (id INTEGER PRIMARY KEY, number INTEGER NOT NULL, type INTEGER NOT NULL, logo TEXT NOT NULL,
  level INTEGER NOT NULL, life REAL NOT NULL, speed REAL NOT NULL, state INTEGER NOT NULL, gold INTEGER NOT NULL);
CREATE TABLE soldier_price (id INTEGER PRIMARY KEY, number INTEGER NOT NULL, up_type INTEGER NOT NULL,
  up_to_level INTEGER NOT NULL, up_life REAL NOT NULL, up_speed REAL NOT NULL, cost_gold INTEGER NOT NULL);
CREATE TABLE skill (id INTEGER PRIMARY KEY, skill_number INTEGER NOT NULL, name TEXT NOT NULL,
  skill_level INTEGER NOT NULL, attack_type INTEGER NOT NULL, effect_goal INTEGER, effect_position INTEGER,
  effect_value REAL NOT NULL, skill_cd INTEGER NOT NULL, cost_crystal INTEGER NOT NULL, description TEXT,
  state INTEGER NOT NULL);
CREATE TABLE skill_price (id INTEGER PRIMARY KEY, skill_number INTEGER NOT NULL, up_type INTEGER NOT NULL,
  up_to_level INTEGER NOT NULL, up_to_value REAL NOT NULL, cost_gold INTEGER NOT NULL, cost_crystal INTEGER NOT NULL);
CREATE TABLE visual_area (id INTEGER PRIMARY KEY, area_key TEXT NOT NULL UNIQUE, visual_x INTEGER NOT NULL,
  visual_y INTEGER NOT NULL, visual_width INTEGER NOT NULL, visual_height INTEGER NOT NULL);
"""

CITY_NAMES = [
    "Thebes Memphis Giza Abydos Edfu Aswan Luxor Karnak Amarna",
    "Ostia Capua Verona Ravenna Pisa Genua Tarentum Brundisium Neapolis",
    "Xianyang Luoyang Handan Linzi Daliang Yingdu Jicheng Wancheng Chang'an",
    "Taxila Ujjain Mathura Kashi Vaishali Kausambi Rajagriha Ayodhya Pataliputra",
    "Susa Ecbatana Pasargadae Sardis Bactra Arbela Gordion Babylon Persepolis",
    "Argos Corinth Megara Delphi Olympia Mycenae Pylos Sparta Athens",
    "Utica Hippo Gades Leptis Motya Byblos Sidon Tyre Carthage",
    "Ashgrave Bonefield Grimhold Darkmoor Blackrock Skullpass Ironmaw Ravenfell Doomspire",
]
# skill number, name, attack_type, effect_value, cd (s), cost_crystal (<= UI check 150..300), state
SKILLS = [(1, "Shield", 4, 0.5, 20, 150, 1), (2, "Recruit", 3, 10, 20, 180, 1), (3, "Swamp", 2, 6, 25, 220, 1),
          (4, "Fireball", 1, 30, 25, 250, 1), (5, "Reinforce", 5, 20, 30, 270, -1), (6, "Lightning", 6, 10, 30, 300, -1)]
SKILL_UP = {1: [0.45, 0.4, 0.35, 0.3], 2: [12, 14, 16, 20], 3: [7, 8, 9, 10], 4: [35, 40, 45, 50],
            5: [24, 28, 32, 36], 6: [12, 14, 16, 18]}
# soldier number (= logo), life, speed, state, unlock gold; number 1 first (the guided upgrade)
SOLDIERS = [(1, 1.0, 1.5, 1, 0), (2, 1.0, 1.6, -1, 100), (3, 1.0, 1.4, -1, 120), (4, 1.0, 1.5, -1, 150),
            (5, 1.0, 1.3, -1, 150)]
MSG_COLOR = {1: "#000000", 2: "#000000", 3: "#ffffff", 4: "#ffffff", 5: "#000000"}  # as BattleView.getFlagColor

def kinds(c, k):
    """include_soldiers: the player's kind 1, NPC kinds (same in every city of a country), the boss in city 9."""
    return [1] + ([2] if c == 1 else [2, 3]) + ([BOSS] if k == 9 else [])

def rnd(num, typ, rank, owner, limit, cur, col, row, add_q=1, fight=2, life=1.0):
    """One city_round row whose logo sits bottom-aligned in layer cell (row, col). Rows 3 and lower only: the flag and
    the soldier count are drawn 23 px above the logo (BattleView.drawByTmx), off the screen for a logo at y 0."""
    return dict(round_number=num, round_type=typ, round_rank=rank, belong_to_number=owner, soldier_limit=limit,
                current_quantity=cur, col=col, row=row, round_x=float(col * TILE), round_y=float((row + 1) * TILE - LOGO),
                soldiers_add_quantity=add_q, soldiers_add_delay=1000, fight_team_quantity=fight, soldier_life=life,
                soldier_walk_speed=1.0, flag_name="flag%d" % (owner if owner <= 5 else 0),
                msg_color=MSG_COLOR.get(owner, "#000000"),
                round_logo="t%ds%dc%d.png" % (typ, owner, 0 if typ == 4 else limit))

def rounds_for(c, k):
    if (c, k) == (1, 1):  # guided battle (spec 1.10): 1000 NPC barracks, 1003 empty ruin, 1004 empty mine, 1005 player
        return [rnd(1000, 1, 1, 2, 50, 10, 3, 6), rnd(1001, 1, 0, 0, 50, 10, 7, 10), rnd(1002, 1, 0, 0, 50, 10, 8, 3),
                rnd(1003, 1, 0, 0, 50, 0, 11, 13), rnd(1004, 2, 0, 0, 20, 0, 16, 6, add_q=10),
                rnd(1005, 1, 1, 1, 50, 30, 18, 12)]
    life = round(1.0 + 0.05 * (c - 1), 2)             # enemies grow stronger country by country
    fight = 1 if c == 1 else (2 if c <= 5 else 3)
    col = (lambda x: 22 - x) if k % 2 == 0 else (lambda x: x)  # even cities are mirrored left-right
    npc2 = 3 if c > 1 else 2
    r = [rnd(1000, 4, 1, BOSS, 120, 60 + 5 * c, col(3), 6, add_q=20 - c, fight=1, life=1.5 + 0.05 * (c - 1))
         if k == 9 else rnd(1000, 1, 1, 2, 50, 15 + 2 * c + k, col(3), 6, fight=fight, life=life),
         rnd(1001, 1, 0, 0, 50, 10, col(7), 10),
         rnd(1002, 2, 0, 0, 20, 5, col(8), 3, add_q=10),                      # mine: +10 crystals per second
         rnd(1003, 3, 0, 0, (10, 15, 20)[k % 3], 5, col(11), 13),             # neutral tower
         rnd(1004, 1, 1 if (npc2 != 2 or k == 9) else 0, npc2, 50, 10 + 2 * c + k, col(16), 6, fight=fight, life=life),
         rnd(1005, 1, 1, 1, 50, 30, col(18), 12)]                             # the player's main round
    if k >= 4: r.append(rnd(1006, 1, 0, 0, 50, 8 + k, col(12), 8))          # more neutral rounds later on
    if k >= 7: r.append(rnd(1007, 1, 0, 0, 50, 12, col(13), 3))
    return r

def build_db():
    os.makedirs(os.path.dirname(DB), exist_ok=True)
    if os.path.exists(DB): os.remove(DB)
    db = sqlite3.connect(DB)
    db.executescript(SCHEMA)
    pairs = set()
    for c, k in itertools.product(range(1, 9), range(1, 10)):
        ks, rs = kinds(c, k), rounds_for(c, k)
        user = sum(1 for r in rs if r["belong_to_number"] == ks[0] and r["round_type"] != 4)
        npc = sum(1 for r in rs if r["belong_to_number"] not in (0, ks[0]))
        db.execute("insert into city(country_number,city_number,city_name,include_soldiers,round_quantity) values (?,?,?,?,?)",
                   (c, k, CITY_NAMES[c - 1].split()[k - 1], "@".join(map(str, ks)), "%d@%d" % (user, npc)))
        for r in rs:
            db.execute("""insert into city_round(country_number,city_number,round_number,round_type,round_rank,round_logo,
              round_logo_width,round_logo_height,round_x,round_y,belong_to_number,soldier_life,soldier_limit,soldier_walk_speed,
              current_quantity,soldiers_add_quantity,soldiers_add_delay,fight_team_quantity,round_state,flag_name,msg_color,
              visual_x,visual_y,visual_width,visual_height) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)""",
              (c, k, r["round_number"], r["round_type"], r["round_rank"], r["round_logo"], LOGO, LOGO, r["round_x"],
               r["round_y"], r["belong_to_number"], r["soldier_life"], r["soldier_limit"], r["soldier_walk_speed"],
               r["current_quantity"], r["soldiers_add_quantity"], r["soldiers_add_delay"], r["fight_team_quantity"], 0,
               r["flag_name"], r["msg_color"], *VIS))
            if r["round_type"] != 4: pairs.add((r["round_type"], r["soldier_limit"]))
        write_tmx(c, k, rs)
    for n, life, speed, state, gold in SOLDIERS:
        db.execute("insert into soldier(number,type,logo,level,life,speed,state,gold) values (?,?,?,?,?,?,?,?)",
                   (n, 1, str(n), 1, life, speed, state, gold))
        for lv in range(2, 6):
            db.execute("insert into soldier_price(number,up_type,up_to_level,up_life,up_speed,cost_gold) values (?,?,?,?,?,?)",
                       (n, 0, lv, round(life + 0.1 * (lv - 1), 2), round(speed + 0.1 * (lv - 1), 2), 50 * (lv - 1)))
    for n, name, at, ev, cd, cc, st in SKILLS:
        db.execute("""insert into skill(skill_number,name,skill_level,attack_type,effect_goal,effect_position,effect_value,
          skill_cd,cost_crystal,description,state) values (?,?,?,?,?,?,?,?,?,?,?)""", (n, name, 1, at, 0, 0, ev, cd, cc, "", st))
        for lv, val in zip(range(2, 6), SKILL_UP[n]):
            db.execute("insert into skill_price(skill_number,up_type,up_to_level,up_to_value,cost_gold,cost_crystal) values (?,?,?,?,?,?)",
                       (n, 0, lv, val, 40 + 30 * (lv - 1), 0))
    for (t, l), s in itertools.product(sorted(pairs), range(6)):  # every owner 0..5 of every (type, limit)
        db.execute("insert into visual_area(area_key,visual_x,visual_y,visual_width,visual_height) values (?,?,?,?,?)",
                   ("t%ds%dc%d" % (t, s, l), *VIS))
    db.commit()
    db.close()

def write_tmx(c, k, rs):
    """25x15 orthogonal map, one 32x32 ground tileset, layer2 holding the round numbers (CSV, one row per line)."""
    grid = [[0] * 25 for _ in range(15)]
    for r in rs: grid[r["row"]][r["col"]] = r["round_number"]
    csv = ",\n".join(",".join(map(str, row)) for row in grid)
    xml = ('<?xml version="1.0" encoding="UTF-8"?>\n'
           '<map version="1.0" orientation="orthogonal" width="25" height="15" tilewidth="32" tileheight="32">\n'
           '<tileset firstgid="1" name="ground" tilewidth="32" tileheight="32">'
           '<image source="tile_ground.png" width="32" height="32"/></tileset>\n'
           '<layer name="layer2" width="25" height="15"><data encoding="csv">\n%s\n</data></layer>\n</map>\n') % csv
    with open(os.path.join(ASSETS, "tmx", "c%dc%d.tmx" % (c, k)), "w") as f: f.write(xml)

# ---------------------------------------------------------------- images ------
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSansCondensed-Bold.ttf"
KIND = {0: "#a8a8a8", 1: "#5c9dff", 2: "#ff5a4a", 3: "#d0700a", 4: "#2ea84f", 5: "#f2d22e", 6: "#9a40d8"}
SKILL_COL = {1: "#6fb7ff", 2: "#7be07b", 3: "#8a7a3a", 4: "#ff7a1a", 5: "#e05ad0", 6: "#fff04a"}
WORD, WORD_INK = "#fff2cc", "#3a2400"          # ordinary word labels: light plate, dark text
ON, ON_INK, OFF, OFF_INK = "#ffd84a", "#1a1400", "#55554b", "#b4b4a8"  # selected bright / unselected dim

def hsl(h, s, l):
    return "#%02x%02x%02x" % tuple(int(v * 255) for v in colorsys.hls_to_rgb(h / 360.0, l, s))

def light(col):
    """Halfway to white."""
    return "#" + "".join("%02x" % ((int(col[i:i + 2], 16) + 255) // 2) for i in (1, 3, 5))

def ink(fill):
    r, g, b = (int(fill[i:i + 2], 16) for i in (1, 3, 5))
    return "#000000" if 0.299 * r + 0.587 * g + 0.114 * b > 140 else "#ffffff"

def png(path, w, h, fill, shape="rect", text=None, tcol=None, box=None, draws=None):
    """One solid shape (rect, round, ellipse or polygon points) in box (default the whole image), optional text."""
    x0, y0, x1, y1 = box or (0, 0, w - 1, h - 1)
    if draws is None:
        draws = {"rect": ["rectangle %d,%d %d,%d" % (x0, y0, x1, y1)],
                 "round": ["roundrectangle %d,%d %d,%d %d,%d" % (x0, y0, x1, y1, *(2 * [max(2, min(x1 - x0, y1 - y0) // 5)]))],
                 "ellipse": ["ellipse %g,%g %g,%g 0,360" % ((x0 + x1) / 2, (y0 + y1) / 2, (x1 - x0) / 2, (y1 - y0) / 2)],
                 }.get(shape) if isinstance(shape, str) else ["polygon " + " ".join("%d,%d" % p for p in shape)]
    cmd = ["convert", "-size", "%dx%d" % (w, h), "xc:none", "-fill", fill]
    for d in draws: cmd += ["-draw", d]
    if text:
        tw, th = max(4, (x1 - x0) * 9 // 10), max(4, min((y1 - y0) * 3 // 4, 64))
        cmd += ["(", "-background", "none", "-fill", tcol or ink(fill), "-font", FONT, "-size", "%dx%d" % (tw, th),
                "-gravity", "center", "label:" + text, ")", "-gravity", "northwest", "-geometry",
                "+%d+%d" % ((x0 + x1 + 1 - tw) // 2, (y0 + y1 + 1 - th) // 2), "-composite"]
    cmd += ["-depth", "8", "-strip", "-define", "png:exclude-chunks=date,time", path]
    subprocess.run(cmd, check=True)

def scene(path, w, h, fill, parts):
    """A ground of one colour with worded plates on it: parts are (box, plate colour, text, text colour)."""
    cmd = ["convert", "-size", "%dx%d" % (w, h), "xc:" + fill]
    for (x0, y0, x1, y1), col, text, tcol in parts:
        r = max(2, min(x1 - x0, y1 - y0) // 5)
        tw, th = (x1 - x0) * 9 // 10, min((y1 - y0) * 3 // 4, 40)
        cmd += ["-fill", col, "-draw", "roundrectangle %d,%d %d,%d %d,%d" % (x0, y0, x1, y1, r, r),
                "(", "-background", "none", "-fill", tcol, "-font", FONT, "-size", "%dx%d" % (tw, th), "-gravity", "center",
                "label:" + text, ")", "-gravity", "northwest", "-geometry", "+%d+%d" % ((x0 + x1 + 1 - tw) // 2, (y0 + y1 + 1 - th) // 2),
                "-composite"]
    cmd += ["-depth", "8", "-strip", "-define", "png:exclude-chunks=date,time", path]
    subprocess.run(cmd, check=True)

def word(name, w, h, text, plate=WORD, tcol=WORD_INK, shape="round"):
    png(img(name), w, h, plate, shape, text, tcol)

def img(name):
    return os.path.join(ASSETS, "img", name)

def build_images():
    bg = lambda name, col: png(img(name), 800, 480, col)  # dark, muted full-screen backgrounds
    # the country screen's "Battle n" / "BOSS" and the change-corps screen's title and "Power" are black: light grounds
    for name, col in [("background.png", "#2b3444"), ("duplicate_bg.png", "#c0c6cc"),
                      ("change_corps_bg.png", "#a29cba"), ("upgrade_bigbg.png", "#8d9aa4"), ("progress_bg.png", "#1f2530")]:
        bg(name, col)
    # backgrounds whose controls have no image of their own (the original art drew them): the stage map's eight
    # stages (duplicate_1..8, numbered; a green light marks the open ones) and the guide screen's return area
    scene(img("duplicate_big.png"), 800, 480, "#2f3d2c", [((x, y, x + w - 1, y + h - 1), "#7a6a48", str(n), "#fff2cc")
          for n, (x, y, w, h) in enumerate([(185, 320, 64, 98), (50, 220, 56, 113), (95, 10, 101, 104), (275, 100, 105, 113),
                                            (442, 25, 112, 108), (703, 50, 70, 97), (600, 160, 84, 109), (712, 287, 84, 110)], 1)])
    scene(img("xinshou_bg.png"), 800, 480, "#26303a", [((613, 417, 786, 468), "#f0a830", "Return", WORD_INK)])
    for c in range(1, 9): bg("country%dbg.png" % c, hsl((c - 1) * 45, 0.18, 0.27))
    # muted plates that carry text drawn by the code
    for name, w, h, col, shape in [("main_banner.png", 568, 353, "#5a4a34", "round"), ("prompt_bg.png", 307, 38, "#1c222a", "round"),
            ("duplicate_name_bg.png", 142, 19, "#1e1e1e", "rect"), ("corps_box.png", 91, 25, "#1e2a1e", "round"),
            ("upgrade_infor_bg.png", 222, 77, "#3c4650", "round"), ("upgrade_bg1.png", 533, 124, "#3a4048", "round"),
            ("battle_crystal_show_bg.png", 135, 38, "#1c2630", "round"), ("config_dialog_bg.png", 480, 224, "#e8dcc0", "round"),
            ("xinshou_k.png", 708, 288, "#3a4450", "round"), ("progress_empty.png", 513, 37, "#46524a", "round"),
            ("tile_ground.png", 32, 32, "#5a5040", "rect")]:
        png(img(name), w, h, col, shape)
    for r in range(1, 7): png(img("progress_frame%d.png" % r), 563, 321, hsl(r * 60, 0.2, 0.32), "round")
    png(img("progress_full.png"), 452, 19, "#58d858", "round")
    # bright buttons and selection marks; dim when unselected
    for name, w, h, col, shape in [("button1.png", 191, 59, "#d8b860", "round"), ("button2.png", 178, 60, "#f0a830", "round"),
            ("upgrade_button1.png", 156, 59, "#f6c445", "round"), ("upgrade_button2.png", 156, 59, "#5a5a50", "round"),
            ("config_dialog_ok_bg.png", 174, 52, "#f0a830", "round"), ("upgrade_button_blueround.png", 75, 73, "#3a8cff", "ellipse"),
            ("menu_bg.png", 58, 57, "#484848", "round"), ("menu_selected.png", 58, 57, "#ffe060", "round"),
            ("battle_cd_cover.png", 58, 57, "#000000a0", "round"), ("upgrade_bg2.png", 237, 90, "#ffe060", "round"),
            ("green_light.png", 38, 38, "#40ff60", "ellipse"), ("finger1.png", 52, 57, "#ffd2a6", "ellipse"),
            ("finger2.png", 52, 57, "#f0b888", "ellipse"), ("finger3.png", 52, 57, "#d89868", "ellipse"),
            ("check_box.png", 48, 41, "#e8e8e8", "rect"), ("duplicate_lock.png", 40, 61, "#1a1a1a", "round"),
            ("upgrade_unlock.png", 33, 33, "#262626", "round"), ("gold.png", 30, 30, "#ffc820", "ellipse"),
            ("gold_result.png", 68, 60, "#ffc820", "ellipse"), ("battle_crystal.png", 75, 73, "#40e0ff", "ellipse"),
            ("fight_blue_circle.png", 87, 61, "#ffffff", "ellipse"), ("fight_red_circle.png", 87, 61, "#ff30e0", "ellipse"),
            ("bullet.png", 14, 14, "#fff080", "ellipse"), ("icon.png", 90, 90, "#2f6fe8", "round"),
            ("corps_picture.png", 110, 91, KIND[0], "round")]:
        png(img(name), w, h, col, shape)
    png(img("star.png"), 19, 18, "#ffd700", [(9, 0), (12, 6), (18, 7), (13, 11), (15, 17), (9, 14), (3, 17), (5, 11), (0, 7), (6, 6)])
    png(img("draw.png"), 49, 44, "#20c040", [(2, 22), (10, 16), (19, 28), (40, 2), (47, 9), (19, 42)])
    png(img("upgrade_arrow_up.png"), 20, 34, "#60ff60", [(10, 0), (19, 14), (13, 14), (13, 33), (6, 33), (6, 14), (0, 14)])
    # words of buttons and labels
    for name, w, h, text in [("enter_game.png", 118, 24, "Enter game"), ("change_corps.png", 84, 24, "Change corps"),
            ("return_map.png", 83, 24, "Return map"), ("select_corps.png", 143, 28, "Select corps"),
            ("select_battlefield.png", 143, 27, "Select battlefield"), ("upgrade_enter.png", 85, 24, "Enter"),
            ("upgrade_return.png", 54, 24, "Return"), ("upgrade_jiesuo.png", 54, 29, "Unlock"),
            ("upgrade_shengji.png", 54, 30, "Upgrade"), ("deblocking.png", 67, 24, "Unlock"), ("gold_buy.png", 53, 29, "Sign in"),
            ("battle_next.png", 73, 26, "Next"), ("battle_retry.png", 60, 26, "Retry"), ("battle_return.png", 60, 26, "Return"),
            ("change_corps_return.png", 99, 45, "Return"), ("config_dialog_ok.png", 78, 39, "OK"),
            ("buide_title.png", 217, 21, "Newbie guide"), ("battle_charge_close.png", 49, 47, "X")]:
        word(name, w, h, text)
    for name, text, on in [("gold_text", "Gold", True), ("gold_text_n", "Gold", False), ("upgrade_solderup", "Soldiers", True),
                           ("upgrade_solderup_n", "Soldiers", False), ("upgrade_skillup_y", "Skills", True),
                           ("upgrade_skillup_n", "Skills", False)]:
        word(name + ".png", *((64, 27) if name.startswith("gold") else (102, 27)), text, *((ON, ON_INK) if on else (OFF, OFF_INK)))
    word("battle_failed.png", 291, 223, "Failed", "#7a2626", "#ffffff")
    word("battle_charge.png", 480, 250, "Recharge", "#303a44", "#ffffff")
    word("xinshou.png", 1200, 270, "Guide: tap your round, then a target round to send half its soldiers.  Take every enemy round to win.",
         "#2c3a48", "#ffffff")
    # soldier kinds (1 Egypt, 2 Roma, 3 China, 4 Indian, 5 Orcs) and skills
    for k in range(1, 6):
        png(img("corps_picture%d.png" % k), 110, 91, KIND[k], "round")
        png(img("change_corps_%d.png" % k), 165, 222, KIND[k], "round")
        png(img("upgrade_solder%d.png" % k), 58, 57, KIND[k], "round")
    for name, k in [("roma", 2), ("chinese", 3), ("orc", 5)]: png(img("change_corps_%s.png" % name), 165, 222, KIND[k], "round")
    for k in range(0, 6): png(img("flag%d.png" % k), 54, 24, KIND[k])
    for n, name, *_ in SKILLS:  # a circle inside the slot, so the selected/unselected slot shows around it
        for pre in ("battle_skill_logo", "upgrade_skill"):
            png(img("%s%d.png" % (pre, n)), 58, 57, SKILL_COL[n], "ellipse", "SRWFDL"[n - 1], box=(7, 6, 50, 50))
    for c, n in itertools.product(range(1, 9), range(1, 10)):  # battle cards: country tint, boss card purple
        png(img("duplicate_%d_%d.png" % (c, n)), 163, 98, "#7a4aa8" if n == 9 else hsl((c - 1) * 45, 0.45, 0.55 - 0.02 * n), "round")
    build_data_images()
    # what the SpriteX stand-in draws
    sk = lambda name, w, h, col, shape, text=None: png(os.path.join(ASSETS, "skill", "image", name), w, h, col, shape, text)
    sk("skill1.png", 120, 120, "#6fb7ff80", "ellipse")
    sk("skill2.png", 96, 96, "#7be07b", "ellipse")
    sk("skill3.png", 128, 80, "#6a5a2aa0", "ellipse")
    sk("skill4.png", 110, 110, "#ff7a1a", "ellipse")
    sk("skill6.png", 60, 160, "#fff04a", [(34, 0), (6, 88), (28, 88), (16, 159), (54, 60), (32, 60), (50, 0)])
    sk("battle_victory.png", 320, 120, "#ffd040", "round", "Victory")

def build_data_images():
    """Round logos and soldier strips named from the database (t{T}s{K}c{L}, t4s{b}c0, soldier{k}L/R)."""
    db = sqlite3.connect(DB)
    for (key,) in db.execute("select area_key from visual_area"):
        t, s = int(key[1]), int(key[3])
        shape = {1: ("round", (14, 24, 82, 92)), 2: ("ellipse", (10, 34, 86, 92)), 3: ("rect", (30, 18, 66, 94))}[t]
        png(img(key + ".png"), LOGO, LOGO, KIND[s], shape[0], "BMT"[t - 1], box=shape[1])
    for (b,) in db.execute("select distinct belong_to_number from city_round where round_type=4"):
        png(img("t4s%dc0.png" % b), LOGO, LOGO, KIND.get(b, KIND[6]), "ellipse", "BOSS", box=(4, 18, 92, 94))
    used = {1, 2, 3, 4, 5}
    for (inc,) in db.execute("select include_soldiers from city"): used |= set(map(int, inc.split("@")))
    db.close()
    for k in sorted(used):  # 8 frames of 40x49: one figure per frame, bobbing on odd frames
        w = 22 if k > 5 else 16
        for side in ("LR" if k <= 5 else "R"):
            draws = ["rectangle %d,%d %d,%d" % (40 * i + 20 - w // 2, 8 + i % 2 * 2, 40 * i + 19 + w // 2, 47 - (i + 1) % 2 * 2)
                     for i in range(8)]
            png(img("soldier%d%s.png" % (k, side)), 320, 49, light(KIND.get(k, KIND[6])), draws=draws)

def clean():
    for d in ("img", "tmx", "skill/image"): os.makedirs(os.path.join(ASSETS, d), exist_ok=True)
    for f in glob.glob(os.path.join(ASSETS, "img", "*.png")) + glob.glob(os.path.join(ASSETS, "tmx", "*.tmx")) \
            + glob.glob(os.path.join(ASSETS, "skill", "image", "*.png")):
        os.remove(f)

if __name__ == "__main__":
    clean()
    build_db()
    build_images()
    for d in ("db", "tmx", "img", "skill/image"):
        print(d, len(os.listdir(os.path.join(ASSETS, d))), "files")
