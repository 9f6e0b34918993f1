/*
 * Stand-in for the native navigation database library (libDCI_NAVDB) behind the Java classes
 * com.dalnetec.dcinavdb.DCI_NAVDB_ADBJNI, DCI_NAVDB_DBMJNI and DCI_NAVDB_UTLJNI.
 *
 * It implements only the natives that the com.dalnetec.dcinavdb.store classes reach: the
 * constants they read, the structs they create and read, the pointer helpers, and the airport,
 * NDB, VOR, intersection, airway, airspace (SUA), airport-comm, FSS and SID/STAR lookups. The data is not the
 * maker's format: load_jepp reads the plain text file navdb.txt (next to this file; its format is
 * described at its top) and keeps every record in memory. All constant values are this
 * stand-in's own; Java reads them through the *_get natives, so both sides agree.
 *
 * Units handed to Java: positions in radians (posn, sposn), SUA points in units of 180/2^21
 * degrees, FSS positions in units of 180/2^15 degrees, elevations and SUA altitudes in metres,
 * magnetic variation in radians (east positive), VOR frequencies in units of 10 kHz.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define FN(type, cls, name) JNIEXPORT type JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1##cls##JNI_##name

/* ---- constants (this stand-in's own values) ---- */
enum { APT_CLASS = 0, INT_CLASS = 1, NDB_CLASS = 2, VOR_CLASS = 3 };
enum { SZ_LARGE = 1, SZ_MEDIUM = 2, SZ_SMALL = 3 };
enum { FUEL_AVGAS = 1, FUEL_JET = 2, FUEL_BOTH = 3 };
enum { SURF_WATER = 5 };
enum { MSL_RLTV = 0, AGL_RLTV = 1, GND_ALT = 2, MSL_ALT = 3, UNLTD_ALT = 4, NOTAM_ALT = 5, NOTSP_ALT = 6, CHART_ALT = 7 };
enum { LVL_ANY = 0, LVL_HIGH = 1, LVL_LOW = 2 };
enum { RNWY_TRAN = 0, CMMN_TRAN = 1, ENRT_TRAN = 2 };
enum { LAST_GPT = 0, MORE_GPTS = 1, SARC_GPTS = 2, LARC_GPTS = 3, CRCL_GPTS = 4 };
#define AVG_SUA_PTS 16
#define INV_WPT_IDX 0xFFFFFFFFLL
#define INV_AWY_REF_IDX 0xFFFF
#define PREF_WGS84 1
#define SC_PER_DEG (2097152.0 / 180.0)
#define SSC_PER_DEG (32768.0 / 180.0)
#define DEG (M_PI / 180.0)

/* ---- structs handed to Java as pointers ---- */
typedef struct { double lat, lon; } posn_t;
typedef struct { float lat, lon; } sposn_t;
typedef struct { short lat, lon; } sscposn_t;
typedef struct { short category, dst_observe, fuel; float elev; int hours_from_utc, pattern_alt; char ident[12]; posn_t posn; } apt_t;
typedef struct { short surface, sz, twr; } apt_map_t;
typedef struct { int freq, marker_desc; char ident[12]; posn_t posn; } ndb_t;
typedef struct { long long freq; float mag_var; char ident[12], vor_desc_str[16]; posn_t posn; } vor_t;
typedef struct { short cw, end_dlat, end_dlon; int org_dlat, org_dlon, radius; } arc_t;
typedef struct { int org_dlat, org_dlon, radius; } crcl_t;
typedef struct { short level; char ident[12]; long long awy_wpt_idx; } awy_prim_t;
typedef struct { long long awy_wpt_idx; short more_flag; } awy_ref_t;
typedef struct { short dir_restrict, rnav_fl; long long wpt_idx; } awy_base_t;
typedef struct { awy_base_t wpt; } awy_rec_t;
typedef struct { awy_rec_t awy_rec; } awy_wpt_t;
typedef struct { long long freq; char type_str[12]; } acomm_t;
typedef struct { long long freq; short part_time, remote, rx_tx; char rmt_ident[12]; } fcomm_t;
typedef struct { float min, max; short min_fl, max_fl, min_units, max_units; } sua_alt_t;
typedef struct { char ident[12]; unsigned char tran_cnt[3]; } ss_t;
typedef struct { char ident[12]; long long leg_addr; signed char leg_cnt; } tran_t;
typedef struct { long long nav_wpt; } leg_t;

/* ---- records read from navdb.txt ---- */
typedef struct { char type[12]; long long freq; } comm_t;
typedef struct {
    int cls; char ident[12], qual[8], name[64], city[48], state[8];
    double lat, lon, magvar; /* degrees */
    float elev; int category, fuel, utc, dst, tpa, size, twr, surface, ncomm; comm_t comm[6];
    int freq, marker, vrp; char vtype[16];
    long long ref_first; /* first airway reference, or INV_AWY_REF_IDX */
} wpt_rec;
typedef struct { char ident[12]; int level; long long first, count; } awy_rec;
typedef struct { long long awy, wpt; short rnav, dir; } awy_pt;
typedef struct { long long awy_pt; short more; } ref_rec;
typedef struct { int kind; double lat, lon, clat, clon, r; int cw; } sua_el; /* kind: 0 point, 1 arc, 2 circle */
typedef struct {
    char name[64], agency[48]; int cls; long long apt; sua_alt_t alt; int nel; sua_el el[32];
} sua_rec;
typedef struct { char csign[32]; double lat, lon; int nfreq; long long freq[6]; } fss_rec;
typedef struct { char ident[12]; long long first; int count; } tran_rec;
typedef struct { int sid; long long apt; char ident[12]; int ntran[3]; tran_rec tran[3][8]; } proc_rec; /* SID or STAR */

static wpt_rec *wpts; static int nwpt;
static awy_rec *awys; static int nawy;
static awy_pt *apts; static int napt;
static ref_rec *refs; static int nref;
static sua_rec *suas; static int nsua;
static fss_rec *fsss; static int nfss;
static proc_rec *procs; static int nproc;
static long long *legs; static int nleg; /* waypoint index of each leg, transitions' legs in a row */

static void *grow(void *p, int n, size_t sz) { return (n % 16) ? p : realloc(p, (n + 16) * sz); }

static void copy(char *dst, size_t n, const char *src) { snprintf(dst, n, "%s", src ? src : ""); }

/* Splits line in place on '|' (empty fields kept); returns the field count. */
static int split(char *line, char **f, int max, char sep) {
    int n = 0;
    f[n++] = line;
    for (char *p = line; *p && n < max; p++) {
        if (*p == sep) { *p = 0; f[n++] = p + 1; }
    }
    return n;
}

static long long find_wpt(const char *ident) {
    for (int i = 0; i < nwpt; i++) if (!strcmp(wpts[i].ident, ident)) return i;
    return INV_WPT_IDX;
}

static int units(const char *s) {
    static const char *names[] = {"MSL_RLTV", "AGL_RLTV", "GND", "MSL", "UNLTD", "NOTAM", "NOTSP", "CHART"};
    for (int i = 0; i < 8; i++) if (!strcmp(s, names[i])) return i;
    return NOTSP_ALT;
}

static void add_wpt(char **f, int n) {
    wpts = grow(wpts, nwpt, sizeof *wpts);
    wpt_rec *w = &wpts[nwpt++];
    memset(w, 0, sizeof *w);
    w->cls = !strcmp(f[0], "APT") ? APT_CLASS : !strcmp(f[0], "NDB") ? NDB_CLASS : !strcmp(f[0], "INT") ? INT_CLASS : VOR_CLASS;
    copy(w->ident, sizeof w->ident, f[1]); copy(w->qual, sizeof w->qual, f[2]); copy(w->name, sizeof w->name, f[3]);
    copy(w->city, sizeof w->city, f[4]); copy(w->state, sizeof w->state, f[5]);
    w->lat = atof(f[6]); w->lon = atof(f[7]); w->magvar = atof(f[8]);
    w->ref_first = INV_AWY_REF_IDX;
    if (w->cls == APT_CLASS && n >= 19) {
        w->elev = atof(f[9]); w->category = atoi(f[10]);
        w->fuel = !strcmp(f[11], "BOTH") ? FUEL_BOTH : !strcmp(f[11], "JET") ? FUEL_JET : !strcmp(f[11], "AVGAS") ? FUEL_AVGAS : 0;
        w->utc = atoi(f[12]); w->dst = atoi(f[13]); w->tpa = atoi(f[14]);
        w->size = !strcmp(f[15], "LARGE") ? SZ_LARGE : !strcmp(f[15], "MEDIUM") ? SZ_MEDIUM : !strcmp(f[15], "SMALL") ? SZ_SMALL : 0;
        w->twr = atoi(f[16]); w->surface = !strcmp(f[17], "WATER") ? SURF_WATER : 1;
        char *c[6]; int nc = f[18][0] ? split(f[18], c, 6, ',') : 0;
        for (int i = 0; i < nc; i++) {
            char *tf[2]; if (split(c[i], tf, 2, ' ') < 2) continue;
            copy(w->comm[w->ncomm].type, 12, tf[0]); w->comm[w->ncomm++].freq = atoll(tf[1]);
        }
    } else if (w->cls == NDB_CLASS && n >= 11) {
        w->freq = atoi(f[9]); w->marker = atoi(f[10]);
    } else if (w->cls == INT_CLASS && n >= 10) {
        w->vrp = atoi(f[9]);
    } else if (w->cls == VOR_CLASS && n >= 11) {
        w->freq = atoi(f[9]); copy(w->vtype, sizeof w->vtype, f[10]);
    }
}

static void add_awy(char **f, int n) {
    if (n < 4) return;
    awys = grow(awys, nawy, sizeof *awys);
    awy_rec *a = &awys[nawy];
    copy(a->ident, sizeof a->ident, f[1]);
    a->level = !strcmp(f[2], "HIGH") ? LVL_HIGH : !strcmp(f[2], "LOW") ? LVL_LOW : LVL_ANY;
    a->first = napt; a->count = 0;
    char *p[64]; int np = split(f[3], p, 64, ',');
    for (int i = 0; i < np; i++) {
        char *q[3]; if (split(p[i], q, 3, ':') < 3) continue;
        apts = grow(apts, napt, sizeof *apts);
        apts[napt].awy = nawy; apts[napt].wpt = find_wpt(q[0]); apts[napt].rnav = atoi(q[1]); apts[napt].dir = atoi(q[2]);
        napt++; a->count++;
    }
    nawy++;
}

static void add_sua(char **f, int n) {
    if (n < 12) return;
    suas = grow(suas, nsua, sizeof *suas);
    sua_rec *s = &suas[nsua++];
    memset(s, 0, sizeof *s);
    copy(s->name, sizeof s->name, f[1]); s->cls = atoi(f[2]); copy(s->agency, sizeof s->agency, f[3]);
    s->apt = find_wpt(f[4]);
    s->alt.min = atof(f[5]); s->alt.min_units = units(f[6]); s->alt.min_fl = atoi(f[7]);
    s->alt.max = atof(f[8]); s->alt.max_units = units(f[9]); s->alt.max_fl = atoi(f[10]);
    char *e[32]; int ne = split(f[11], e, 32, ';');
    for (int i = 0; i < ne && s->nel < 32; i++) {
        sua_el *el = &s->el[s->nel];
        if (sscanf(e[i], " ARC %d %lf %lf %lf %lf", &el->cw, &el->clat, &el->clon, &el->lat, &el->lon) == 5) el->kind = 1;
        else if (sscanf(e[i], " CIRCLE %lf %lf %lf", &el->clat, &el->clon, &el->r) == 3) { el->kind = 2; el->lat = el->clat; el->lon = el->clon; }
        else if (sscanf(e[i], " %lf %lf", &el->lat, &el->lon) == 2) el->kind = 0;
        else continue;
        s->nel++;
    }
}

static void add_fss(char **f, int n) {
    if (n < 5) return;
    fsss = grow(fsss, nfss, sizeof *fsss);
    fss_rec *s = &fsss[nfss++];
    memset(s, 0, sizeof *s);
    copy(s->csign, sizeof s->csign, f[1]); s->lat = atof(f[2]); s->lon = atof(f[3]);
    char *q[6]; int nq = split(f[4], q, 6, ',');
    for (int i = 0; i < nq; i++) s->freq[s->nfreq++] = atoll(q[i]);
}

/* SID|STAR airport|name|runway transitions|common|enroute; each: "IDENT:WPT,WPT" split by ';' */
static void add_proc(char **f, int n) {
    if (n < 6) return;
    procs = grow(procs, nproc, sizeof *procs);
    proc_rec *p = &procs[nproc++];
    memset(p, 0, sizeof *p);
    p->sid = !strcmp(f[0], "SID"); p->apt = find_wpt(f[1]); copy(p->ident, sizeof p->ident, f[2]);
    for (int k = 0; k < 3; k++) {
        char *t[8]; int nt = f[3 + k][0] ? split(f[3 + k], t, 8, ';') : 0;
        for (int i = 0; i < nt; i++) {
            char *q[2]; if (split(t[i], q, 2, ':') < 2) continue;
            tran_rec *tr = &p->tran[k][p->ntran[k]++];
            copy(tr->ident, sizeof tr->ident, q[0]); tr->first = nleg;
            char *w[32]; int nw = split(q[1], w, 32, ',');
            for (int j = 0; j < nw; j++) { legs = grow(legs, nleg, sizeof *legs); legs[nleg++] = find_wpt(w[j]); tr->count++; }
        }
    }
}

static int by_lat(const void *a, const void *b) {
    double d = ((const fss_rec *) a)->lat - ((const fss_rec *) b)->lat;
    return d < 0 ? -1 : d > 0;
}

/* Reads the data file (or <dir>/navdb.txt) and builds the airway references of each waypoint. */
static void load(const char *path) {
    char file[1024], line[2048];
    FILE *in = fopen(path, "r");
    if (in) {
        /* a folder opens as a stream too on Linux; read one byte to tell */
        if (fgetc(in) == EOF) { fclose(in); in = NULL; } else rewind(in);
    }
    if (!in) { snprintf(file, sizeof file, "%s/navdb.txt", path); in = fopen(file, "r"); }
    if (!in) { fprintf(stderr, "DCI_NAVDB stand-in: cannot read %s\n", path); return; }
    while (fgets(line, sizeof line, in)) {
        line[strcspn(line, "\r\n")] = 0;
        if (!line[0] || line[0] == '#') continue;
        char *f[24]; int n = split(line, f, 24, '|');
        if (!strcmp(f[0], "AWY")) add_awy(f, n);
        else if (!strcmp(f[0], "SUA")) add_sua(f, n);
        else if (!strcmp(f[0], "FSS")) add_fss(f, n);
        else if (!strcmp(f[0], "SID") || !strcmp(f[0], "STAR")) add_proc(f, n);
        else if (n >= 9) add_wpt(f, n);
    }
    fclose(in);
    qsort(fsss, nfss, sizeof *fsss, by_lat);
    for (int w = 0; w < nwpt; w++) {
        for (int p = 0; p < napt; p++) {
            if (apts[p].wpt != w) continue;
            refs = grow(refs, nref, sizeof *refs);
            if (wpts[w].ref_first == INV_AWY_REF_IDX) wpts[w].ref_first = nref;
            else refs[nref - 1].more = 1;
            refs[nref].awy_pt = p; refs[nref].more = 0; nref++;
        }
    }
}

static wpt_rec *wpt(jlong idx) { return (idx >= 0 && idx < nwpt) ? &wpts[idx] : NULL; }
static sua_rec *sua(jlong idx) { return (idx >= 0 && idx < nsua) ? &suas[idx] : NULL; }

static void set_sb(JNIEnv *env, jobject sb, const char *s) {
    if (!sb) return;
    jclass c = (*env)->GetObjectClass(env, sb);
    (*env)->CallVoidMethod(env, sb, (*env)->GetMethodID(env, c, "setLength", "(I)V"), 0);
    jstring js = (*env)->NewStringUTF(env, s);
    (*env)->CallObjectMethod(env, sb, (*env)->GetMethodID(env, c, "append", "(Ljava/lang/String;)Ljava/lang/StringBuffer;"), js);
    (*env)->DeleteLocalRef(env, js);
}

static void *cell(size_t n) { return calloc(1, n); }
#define P(T, x) ((T *) (intptr_t) (x))
#define J(p) ((jlong) (intptr_t) (p))

/* ---- DBM ---- */
FN(void, DBM, load_1jepp)(JNIEnv *env, jclass c, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    if (!nwpt) load(p);
    (*env)->ReleaseStringUTFChars(env, path, p);
}
FN(jint, DBM, DCI_1NAVDB_1PREF_1WGS84_1get)(JNIEnv *env, jclass c) { return PREF_WGS84; }
FN(void, DBM, DCI_1NAVDB_1DBM_1get_1ident)(JNIEnv *env, jclass c, jlong idx, jobject sb) {
    wpt_rec *w = wpt(idx); set_sb(env, sb, w ? w->ident : "");
}
FN(void, DBM, DCI_1NAVDB_1DBM_1get_1posn)(JNIEnv *env, jclass c, jshort src, jlong idx, jlong p, jobject o) {
    wpt_rec *w = wpt(idx);
    if (w) { P(posn_t, p)->lat = w->lat * DEG; P(posn_t, p)->lon = w->lon * DEG; }
}
FN(void, DBM, DCI_1NAVDB_1DBM_1wpt_1count)(JNIEnv *env, jclass c, jshort cls, jlong count, jlong last) {
    unsigned n = 0; long long lastIdx = 0;
    for (int i = 0; i < nwpt; i++) if (wpts[i].cls == cls) { n++; lastIdx = i; }
    *P(unsigned, count) = n; *P(unsigned, last) = (unsigned) lastIdx;
}
/* the index of the offset-th record of the class */
FN(jlong, DBM, DCI_1NAVDB_1DBM_1get_1wpt_1idx)(JNIEnv *env, jclass c, jshort cls, jlong offset) {
    for (int i = 0; i < nwpt; i++) if (wpts[i].cls == cls && offset-- == 0) return i;
    return INV_WPT_IDX;
}

/* ---- UTL ---- */
JNIEXPORT jdouble JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1UTLJNI_DCI_1NAVDB_1UTL_1MT_1TO_1FT_1get(JNIEnv *env, jclass c) { return 3.280839895; }

/* ---- ADB constants ---- */
#define CONST(name, value) JNIEXPORT jint JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_DCI_1NAVDB_1ADB_1##name##_1get(JNIEnv *env, jclass c) { return value; }
CONST(AGL_1RLTV, AGL_RLTV) CONST(MSL_1RLTV, MSL_RLTV) CONST(GND_1ALT, GND_ALT) CONST(MSL_1ALT, MSL_ALT)
CONST(UNLTD_1ALT, UNLTD_ALT) CONST(NOTAM_1ALT, NOTAM_ALT) CONST(NOTSP_1ALT, NOTSP_ALT) CONST(CHART_1ALT, CHART_ALT)
CONST(APT_1WPT_1CLASS, APT_CLASS) CONST(INT_1WPT_1CLASS, INT_CLASS) CONST(NDB_1WPT_1CLASS, NDB_CLASS) CONST(VOR_1WPT_1CLASS, VOR_CLASS)
CONST(AVGAS, FUEL_AVGAS) CONST(JET_1FUEL, FUEL_JET) CONST(AVGAS_1JET_1FUEL, FUEL_BOTH)
CONST(LARGE_1APT, SZ_LARGE) CONST(MEDIUM_1APT, SZ_MEDIUM) CONST(SMALL_1APT, SZ_SMALL) CONST(TWRD_1APT, 1)
CONST(AWY_1LVL_1ANY, LVL_ANY) CONST(AWY_1LVL_1HIGH, LVL_HIGH) CONST(AWY_1LVL_1LOW, LVL_LOW)
CONST(RNWY_1TRAN, RNWY_TRAN) CONST(CMMN_1TRAN, CMMN_TRAN) CONST(ENRT_1TRAN, ENRT_TRAN)
CONST(LAST_1GPT, LAST_GPT) CONST(MORE_1GPTS, MORE_GPTS) CONST(SARC_1GPTS, SARC_GPTS) CONST(LARC_1GPTS, LARC_GPTS)
CONST(CRCL_1GPTS, CRCL_GPTS) CONST(AVG_1SUA_1PTS, AVG_SUA_PTS) CONST(INV_1AWY_1REF_1IDX, INV_AWY_REF_IDX)
JNIEXPORT jlong JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_DCI_1NAVDB_1ADB_1INV_1WPT_1IDX_1get(JNIEnv *env, jclass c) { return INV_WPT_IDX; }
FN(jshort, ADB, DCI_1NAVDB_1ADB_1water_1rwy_1get)(JNIEnv *env, jclass c) { return SURF_WATER; }

/* ---- ADB struct new/delete ---- */
#define NEWDEL(jname, T) \
    JNIEXPORT jlong JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_new_1##jname(JNIEnv *env, jclass c) { return J(cell(sizeof(T))); } \
    JNIEXPORT void JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_delete_1##jname(JNIEnv *env, jclass c, jlong p) { free(P(T, p)); }
NEWDEL(DCI_1NAVDB_1ADB_1acomm_1type, acomm_t) NEWDEL(DCI_1NAVDB_1ADB_1apt_1map_1type, apt_map_t)
NEWDEL(DCI_1NAVDB_1ADB_1apt_1type, apt_t) NEWDEL(DCI_1NAVDB_1ADB_1arc_1type, arc_t)
NEWDEL(DCI_1NAVDB_1ADB_1awy_1prim_1type, awy_prim_t) NEWDEL(DCI_1NAVDB_1ADB_1awy_1ref_1type, awy_ref_t)
NEWDEL(DCI_1NAVDB_1ADB_1awy_1wpt_1type, awy_wpt_t) NEWDEL(DCI_1NAVDB_1ADB_1crcl_1type, crcl_t)
NEWDEL(DCI_1NAVDB_1ADB_1fcomm_1type, fcomm_t) NEWDEL(DCI_1NAVDB_1ADB_1leg_1type, leg_t)
NEWDEL(DCI_1NAVDB_1ADB_1ndb_1type, ndb_t) NEWDEL(DCI_1NAVDB_1ADB_1ss_1type, ss_t)
NEWDEL(DCI_1NAVDB_1ADB_1sua_1alt_1type, sua_alt_t) NEWDEL(DCI_1NAVDB_1ADB_1tran_1type, tran_t)
NEWDEL(DCI_1NAVDB_1ADB_1vor_1type, vor_t)
NEWDEL(DCI_1NAVDB_1posn_1type, posn_t) NEWDEL(DCI_1NAVDB_1sposn_1type, sposn_t) NEWDEL(DCI_1NAVDB_1sscposn_1type, sscposn_t)

/* ---- ADB struct fields ---- */
#define GET(jtype, jname, T, expr) \
    JNIEXPORT jtype JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_##jname##_1get(JNIEnv *env, jclass c, jlong p, jobject o) { T *s = P(T, p); return expr; }
#define GETS(jname, T, field) \
    JNIEXPORT jstring JNICALL Java_com_dalnetec_dcinavdb_DCI_1NAVDB_1ADBJNI_##jname##_1get(JNIEnv *env, jclass c, jlong p, jobject o) { return (*env)->NewStringUTF(env, P(T, p)->field); }
GET(jshort, DCI_1NAVDB_1ADB_1apt_1type_1category, apt_t, s->category)
GET(jshort, DCI_1NAVDB_1ADB_1apt_1type_1dst_1observe, apt_t, s->dst_observe)
GET(jfloat, DCI_1NAVDB_1ADB_1apt_1type_1elev, apt_t, s->elev)
GET(jshort, DCI_1NAVDB_1ADB_1apt_1type_1fuel, apt_t, s->fuel)
GET(jint, DCI_1NAVDB_1ADB_1apt_1type_1hours_1from_1utc, apt_t, s->hours_from_utc)
GETS(DCI_1NAVDB_1ADB_1apt_1type_1ident, apt_t, ident)
GET(jint, DCI_1NAVDB_1ADB_1apt_1type_1pattern_1alt, apt_t, s->pattern_alt)
GET(jlong, DCI_1NAVDB_1ADB_1apt_1type_1posn, apt_t, J(&s->posn))
GET(jshort, DCI_1NAVDB_1ADB_1apt_1map_1type_1surface, apt_map_t, s->surface)
GET(jshort, DCI_1NAVDB_1ADB_1apt_1map_1type_1sz, apt_map_t, s->sz)
GET(jshort, DCI_1NAVDB_1ADB_1apt_1map_1type_1twr, apt_map_t, s->twr)
GET(jshort, DCI_1NAVDB_1ADB_1arc_1type_1cw, arc_t, s->cw)
GET(jshort, DCI_1NAVDB_1ADB_1arc_1type_1end_1dlat, arc_t, s->end_dlat)
GET(jshort, DCI_1NAVDB_1ADB_1arc_1type_1end_1dlon, arc_t, s->end_dlon)
GET(jint, DCI_1NAVDB_1ADB_1arc_1type_1org_1dlat, arc_t, s->org_dlat)
GET(jint, DCI_1NAVDB_1ADB_1arc_1type_1org_1dlon, arc_t, s->org_dlon)
GET(jint, DCI_1NAVDB_1ADB_1arc_1type_1radius, arc_t, s->radius)
GET(jint, DCI_1NAVDB_1ADB_1crcl_1type_1org_1dlat, crcl_t, s->org_dlat)
GET(jint, DCI_1NAVDB_1ADB_1crcl_1type_1org_1dlon, crcl_t, s->org_dlon)
GET(jint, DCI_1NAVDB_1ADB_1crcl_1type_1radius, crcl_t, s->radius)
GET(jlong, DCI_1NAVDB_1ADB_1awy_1prim_1type_1awy_1wpt_1idx, awy_prim_t, s->awy_wpt_idx)
GETS(DCI_1NAVDB_1ADB_1awy_1prim_1type_1ident, awy_prim_t, ident)
GET(jshort, DCI_1NAVDB_1ADB_1awy_1prim_1type_1level, awy_prim_t, s->level)
GET(jlong, DCI_1NAVDB_1ADB_1awy_1ref_1type_1awy_1wpt_1idx, awy_ref_t, s->awy_wpt_idx)
GET(jshort, DCI_1NAVDB_1ADB_1awy_1ref_1type_1more_1flag, awy_ref_t, s->more_flag)
GET(jlong, DCI_1NAVDB_1ADB_1awy_1wpt_1type_1awy_1rec, awy_wpt_t, J(&s->awy_rec))
GET(jlong, DCI_1NAVDB_1ADB_1awy_1wpt_1type_1awy_1rec_1wpt, awy_rec_t, J(&s->wpt))
GET(jshort, DCI_1NAVDB_1ADB_1awy_1base_1type_1dir_1restrict, awy_base_t, s->dir_restrict)
GET(jshort, DCI_1NAVDB_1ADB_1awy_1base_1type_1rnav_1fl, awy_base_t, s->rnav_fl)
GET(jlong, DCI_1NAVDB_1ADB_1awy_1base_1type_1wpt_1idx, awy_base_t, s->wpt_idx)
GET(jlong, DCI_1NAVDB_1ADB_1acomm_1type_1freq, acomm_t, s->freq)
GETS(DCI_1NAVDB_1ADB_1acomm_1type_1type_1str, acomm_t, type_str)
GET(jlong, DCI_1NAVDB_1ADB_1fcomm_1type_1freq, fcomm_t, s->freq)
GET(jshort, DCI_1NAVDB_1ADB_1fcomm_1type_1part_1time, fcomm_t, s->part_time)
GET(jshort, DCI_1NAVDB_1ADB_1fcomm_1type_1remote, fcomm_t, s->remote)
GETS(DCI_1NAVDB_1ADB_1fcomm_1type_1rmt_1ident, fcomm_t, rmt_ident)
GET(jshort, DCI_1NAVDB_1ADB_1fcomm_1type_1rx_1tx, fcomm_t, s->rx_tx)
GET(jlong, DCI_1NAVDB_1ADB_1leg_1type_1DCI_1NAVDB_1nav_1wpt, leg_t, s->nav_wpt)
GET(jint, DCI_1NAVDB_1ADB_1ndb_1type_1freq, ndb_t, s->freq)
GETS(DCI_1NAVDB_1ADB_1ndb_1type_1ident, ndb_t, ident)
GET(jint, DCI_1NAVDB_1ADB_1ndb_1type_1marker_1desc, ndb_t, s->marker_desc)
GET(jlong, DCI_1NAVDB_1ADB_1ndb_1type_1posn, ndb_t, J(&s->posn))
GET(jlong, DCI_1NAVDB_1ADB_1vor_1type_1freq, vor_t, s->freq)
GETS(DCI_1NAVDB_1ADB_1vor_1type_1ident, vor_t, ident)
GET(jfloat, DCI_1NAVDB_1ADB_1vor_1type_1mag_1var, vor_t, s->mag_var)
GET(jlong, DCI_1NAVDB_1ADB_1vor_1type_1posn, vor_t, J(&s->posn))
GETS(DCI_1NAVDB_1ADB_1vor_1type_1vor_1desc_1str, vor_t, vor_desc_str)
GET(jlong, DCI_1NAVDB_1ADB_1ss_1type_1tran_1cnt, ss_t, J(s->tran_cnt))
GET(jfloat, DCI_1NAVDB_1ADB_1sua_1alt_1type_1max, sua_alt_t, s->max)
GET(jshort, DCI_1NAVDB_1ADB_1sua_1alt_1type_1max_1fl, sua_alt_t, s->max_fl)
GET(jshort, DCI_1NAVDB_1ADB_1sua_1alt_1type_1max_1units, sua_alt_t, s->max_units)
GET(jfloat, DCI_1NAVDB_1ADB_1sua_1alt_1type_1min, sua_alt_t, s->min)
GET(jshort, DCI_1NAVDB_1ADB_1sua_1alt_1type_1min_1fl, sua_alt_t, s->min_fl)
GET(jshort, DCI_1NAVDB_1ADB_1sua_1alt_1type_1min_1units, sua_alt_t, s->min_units)
GET(jlong, DCI_1NAVDB_1ADB_1tran_1type_1leg_1addr, tran_t, s->leg_addr)
GET(jbyte, DCI_1NAVDB_1ADB_1tran_1type_1leg_1cnt, tran_t, s->leg_cnt)
GET(jdouble, DCI_1NAVDB_1posn_1type_1lat, posn_t, s->lat)
GET(jdouble, DCI_1NAVDB_1posn_1type_1lon, posn_t, s->lon)
GET(jshort, DCI_1NAVDB_1sscposn_1type_1lat, sscposn_t, s->lat)
GET(jshort, DCI_1NAVDB_1sscposn_1type_1lon, sscposn_t, s->lon)
FN(void, ADB, DCI_1NAVDB_1sposn_1type_1lat_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat v) { P(sposn_t, p)->lat = v; }
FN(void, ADB, DCI_1NAVDB_1sposn_1type_1lon_1set)(JNIEnv *env, jclass c, jlong p, jobject o, jfloat v) { P(sposn_t, p)->lon = v; }

/* ---- ADB pointer helpers ---- */
FN(jlong, ADB, new_1uint8p)(JNIEnv *env, jclass c) { return J(cell(1)); }
FN(jshort, ADB, uint8p_1value)(JNIEnv *env, jclass c, jlong p) { return *P(unsigned char, p); }
FN(void, ADB, delete_1uint8p)(JNIEnv *env, jclass c, jlong p) { free(P(unsigned char, p)); }
FN(jlong, ADB, new_1statusp)(JNIEnv *env, jclass c) { return J(cell(1)); }
FN(jshort, ADB, statusp_1value)(JNIEnv *env, jclass c, jlong p) { return *P(unsigned char, p); }
FN(void, ADB, delete_1statusp)(JNIEnv *env, jclass c, jlong p) { free(P(unsigned char, p)); }
FN(jlong, ADB, new_1uint16p)(JNIEnv *env, jclass c) { return J(cell(2)); }
FN(jint, ADB, uint16p_1value)(JNIEnv *env, jclass c, jlong p) { return *P(unsigned short, p); }
FN(void, ADB, delete_1uint16p)(JNIEnv *env, jclass c, jlong p) { free(P(unsigned short, p)); }
FN(jlong, ADB, new_1uint32p)(JNIEnv *env, jclass c) { return J(cell(4)); }
FN(jlong, ADB, uint32p_1value)(JNIEnv *env, jclass c, jlong p) { return *P(unsigned, p); }
FN(void, ADB, uint32p_1assign)(JNIEnv *env, jclass c, jlong p, jlong v) { *P(unsigned, p) = (unsigned) v; }
FN(void, ADB, delete_1uint32p)(JNIEnv *env, jclass c, jlong p) { free(P(unsigned, p)); }
FN(jlong, ADB, new_1intp)(JNIEnv *env, jclass c) { return J(cell(sizeof(int))); }
FN(jint, ADB, intp_1value)(JNIEnv *env, jclass c, jlong p) { return *P(int, p); }
FN(void, ADB, delete_1intp)(JNIEnv *env, jclass c, jlong p) { free(P(int, p)); }
FN(jlong, ADB, new_1sc_1typep)(JNIEnv *env, jclass c) { return J(cell(sizeof(int))); }
FN(jint, ADB, sc_1typep_1value)(JNIEnv *env, jclass c, jlong p) { return *P(int, p); }
FN(void, ADB, delete_1sc_1typep)(JNIEnv *env, jclass c, jlong p) { free(P(int, p)); }
FN(jlong, ADB, new_1floatp)(JNIEnv *env, jclass c) { return J(cell(sizeof(float))); }
FN(jfloat, ADB, floatp_1value)(JNIEnv *env, jclass c, jlong p) { return *P(float, p); }
FN(void, ADB, floatp_1assign)(JNIEnv *env, jclass c, jlong p, jfloat v) { *P(float, p) = v; }
FN(void, ADB, delete_1floatp)(JNIEnv *env, jclass c, jlong p) { free(P(float, p)); }
FN(jlong, ADB, new_1sscArray)(JNIEnv *env, jclass c, jint n) { return J(calloc(n, sizeof(short))); }
FN(jshort, ADB, sscArray_1getitem)(JNIEnv *env, jclass c, jlong p, jint i) { return P(short, p)[i]; }
FN(void, ADB, delete_1sscArray)(JNIEnv *env, jclass c, jlong p) { free(P(short, p)); }
FN(jshort, ADB, uint8Array_1getitem)(JNIEnv *env, jclass c, jlong p, jint i) { return P(unsigned char, p)[i]; }

/* ---- waypoints ---- */
FN(jshort, ADB, DCI_1NAVDB_1ADB_1get_1wpt_1class)(JNIEnv *env, jclass c, jlong idx) { wpt_rec *w = wpt(idx); return w ? w->cls : -1; }
FN(jshort, ADB, DCI_1NAVDB_1ADB_1wpt_1is_1vrp)(JNIEnv *env, jclass c, jlong idx) { wpt_rec *w = wpt(idx); return w ? w->vrp : 0; }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1name)(JNIEnv *env, jclass c, jlong idx, jobject sb, jlong len) {
    wpt_rec *w = wpt(idx); set_sb(env, sb, w ? w->name : "");
    if (len) *P(unsigned char, len) = w ? (unsigned char) strlen(w->name) : 0;
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1city)(JNIEnv *env, jclass c, jlong idx, jobject city, jlong present, jobject state) {
    wpt_rec *w = wpt(idx);
    set_sb(env, city, w ? w->city : ""); set_sb(env, state, w ? w->state : "");
    if (present) *P(unsigned char, present) = w && w->city[0];
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1cntry)(JNIEnv *env, jclass c, jlong idx, jobject qual, jobject text) {
    wpt_rec *w = wpt(idx); set_sb(env, qual, w ? w->qual : ""); set_sb(env, text, "");
}
/* The variation stored with the record nearest to the position; untouched when there is none. */
FN(jshort, ADB, DCI_1NAVDB_1ADB_1calc_1mag_1var)(JNIEnv *env, jclass c, jlong p, jobject o, jlong out) {
    sposn_t *s = P(sposn_t, p); double best = 1e9; int at = -1;
    for (int i = 0; i < nwpt; i++) {
        double dl = wpts[i].lat * DEG - s->lat, dn = (wpts[i].lon * DEG - s->lon) * cos(s->lat), d = dl * dl + dn * dn;
        if (d < best) { best = d; at = i; }
    }
    if (at < 0) return 0;
    *P(float, out) = (float) (wpts[at].magvar * DEG);
    return 1;
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1apt)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) {
    wpt_rec *w = wpt(idx); apt_t *a = P(apt_t, p);
    if (!w) return;
    a->category = w->category; a->dst_observe = w->dst; a->fuel = w->fuel; a->elev = w->elev;
    a->hours_from_utc = w->utc; a->pattern_alt = w->tpa; copy(a->ident, sizeof a->ident, w->ident);
    a->posn.lat = w->lat * DEG; a->posn.lon = w->lon * DEG;
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1apt_1map)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) {
    wpt_rec *w = wpt(idx); apt_map_t *m = P(apt_map_t, p);
    if (w) { m->surface = w->surface; m->sz = w->size; m->twr = w->twr; }
}
FN(jshort, ADB, DCI_1NAVDB_1ADB_1acomm_1count)(JNIEnv *env, jclass c, jlong idx) { wpt_rec *w = wpt(idx); return w ? w->ncomm : 0; }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1acomm)(JNIEnv *env, jclass c, jlong idx, jshort n, jlong p, jobject o) {
    wpt_rec *w = wpt(idx); acomm_t *a = P(acomm_t, p);
    if (w && n >= 0 && n < w->ncomm) { a->freq = w->comm[n].freq; copy(a->type_str, sizeof a->type_str, w->comm[n].type); }
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1ndb)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) {
    wpt_rec *w = wpt(idx); ndb_t *n = P(ndb_t, p);
    if (!w) return;
    n->freq = w->freq; n->marker_desc = w->marker; copy(n->ident, sizeof n->ident, w->ident);
    n->posn.lat = w->lat * DEG; n->posn.lon = w->lon * DEG;
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1vor)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) {
    wpt_rec *w = wpt(idx); vor_t *v = P(vor_t, p);
    if (!w) return;
    v->freq = w->freq; v->mag_var = (float) (w->magvar * DEG);
    copy(v->ident, sizeof v->ident, w->ident); copy(v->vor_desc_str, sizeof v->vor_desc_str, w->vtype);
    v->posn.lat = w->lat * DEG; v->posn.lon = w->lon * DEG;
}

/* ---- airways: the points of all airways in one array, each airway's points in order ---- */
FN(jlong, ADB, DCI_1NAVDB_1ADB_1get_1awy_1count)(JNIEnv *env, jclass c) { return nawy; }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1awy_1prim)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) {
    awy_prim_t *a = P(awy_prim_t, p);
    if (idx < 0 || idx >= nawy) return;
    a->level = awys[idx].level; copy(a->ident, sizeof a->ident, awys[idx].ident); a->awy_wpt_idx = awys[idx].first;
}
FN(jlong, ADB, DCI_1NAVDB_1ADB_1get_1wpt_1awy_1ref_1idx)(JNIEnv *env, jclass c, jlong idx) { wpt_rec *w = wpt(idx); return w ? w->ref_first : INV_AWY_REF_IDX; }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1awy_1ref)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) {
    awy_ref_t *r = P(awy_ref_t, p);
    if (idx >= 0 && idx < nref) { r->awy_wpt_idx = refs[idx].awy_pt; r->more_flag = refs[idx].more; }
}
static void fill_awy_wpt(long long pt, awy_wpt_t *w) {
    w->awy_rec.wpt.wpt_idx = apts[pt].wpt; w->awy_rec.wpt.rnav_fl = apts[pt].rnav; w->awy_rec.wpt.dir_restrict = apts[pt].dir;
}
/* first point of the airway holding point pt */
FN(jlong, ADB, DCI_1NAVDB_1ADB_1get_1base_1awy_1wpt_1idx)(JNIEnv *env, jclass c, jlong pt, jlong p, jobject o) {
    if (pt < 0 || pt >= napt) return INV_WPT_IDX;
    long long first = awys[apts[pt].awy].first;
    fill_awy_wpt(first, P(awy_wpt_t, p));
    return first;
}
/* the point after pt on the same airway */
FN(jlong, ADB, DCI_1NAVDB_1ADB_1get_1next_1base_1awy_1wpt_1idx)(JNIEnv *env, jclass c, jlong pt, jshort max, jlong p, jobject o) {
    if (pt < 0 || pt + 1 >= napt || apts[pt + 1].awy != apts[pt].awy) return INV_WPT_IDX;
    fill_awy_wpt(pt + 1, P(awy_wpt_t, p));
    return pt + 1;
}

/* ---- airspace (SUA): cookie = sua index * 65536 + next element ---- */
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_1name)(JNIEnv *env, jclass c, jlong idx, jobject sb, jlong len) { sua_rec *s = sua(idx); set_sb(env, sb, s ? s->name : ""); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_1agncy)(JNIEnv *env, jclass c, jlong idx, jobject sb, jlong len) { sua_rec *s = sua(idx); set_sb(env, sb, s ? s->agency : ""); }
FN(jshort, ADB, DCI_1NAVDB_1ADB_1get_1sua_1class)(JNIEnv *env, jclass c, jlong idx) { sua_rec *s = sua(idx); return s ? s->cls : -1; }
FN(jlong, ADB, DCI_1NAVDB_1ADB_1get_1sua_1apt)(JNIEnv *env, jclass c, jlong idx) { sua_rec *s = sua(idx); return s ? s->apt : INV_WPT_IDX; }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_1alt)(JNIEnv *env, jclass c, jlong idx, jlong p, jobject o) { sua_rec *s = sua(idx); if (s) *P(sua_alt_t, p) = s->alt; }

static int status_at(sua_rec *s, int at) {
    if (at >= s->nel) return LAST_GPT;
    return s->el[at].kind == 0 ? MORE_GPTS : s->el[at].kind == 1 ? SARC_GPTS : CRCL_GPTS;
}
static int sc(double deg) { return (int) lround(deg * SC_PER_DEG); }
static double arc_deg(double lat1, double lon1, double lat2, double lon2) {
    double a = sin((lat2 - lat1) * DEG / 2), b = sin((lon2 - lon1) * DEG / 2);
    return 2 * asin(sqrt(a * a + cos(lat1 * DEG) * cos(lat2 * DEG) * b * b)) / DEG;
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_11st_1gpt)(JNIEnv *env, jclass c, jlong idx, jlong lat, jlong lon, jlong cookie, jlong status) {
    sua_rec *s = sua(idx);
    if (!s || !s->nel) { *P(unsigned char, status) = LAST_GPT; return; }
    *P(int, lat) = sc(s->el[0].lat); *P(int, lon) = sc(s->el[0].lon);
    int next = s->el[0].kind == 2 ? 0 : 1; /* a circle is read next by get_sua_crcl */
    *P(unsigned, cookie) = (unsigned) (idx * 65536 + next);
    *P(unsigned char, status) = (unsigned char) status_at(s, next);
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_1gpts)(JNIEnv *env, jclass c, jlong cookie, jint max, jlong dlat, jlong dlon, jlong count, jlong status) {
    unsigned ck = *P(unsigned, cookie); sua_rec *s = sua(ck / 65536); int at = ck % 65536, n = 0;
    while (s && at < s->nel && s->el[at].kind == 0 && n < max) {
        P(short, dlat)[n] = (short) (sc(s->el[at].lat) - sc(s->el[at - 1].lat));
        P(short, dlon)[n] = (short) (sc(s->el[at].lon) - sc(s->el[at - 1].lon));
        n++; at++;
    }
    *P(int, count) = n;
    *P(unsigned, cookie) = (ck / 65536) * 65536 + at;
    *P(unsigned char, status) = s ? (unsigned char) status_at(s, at) : LAST_GPT;
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_1arc)(JNIEnv *env, jclass c, jlong idx, jlong cookie, jlong p, jobject o, jlong status) {
    unsigned ck = *P(unsigned, cookie); sua_rec *s = sua(ck / 65536); int at = ck % 65536;
    arc_t *a = P(arc_t, p);
    if (!s || at < 1 || at >= s->nel) { *P(unsigned char, status) = LAST_GPT; return; }
    sua_el *e = &s->el[at], *prev = &s->el[at - 1];
    a->cw = (short) e->cw;
    a->org_dlat = sc(e->clat) - sc(prev->lat); a->org_dlon = sc(e->clon) - sc(prev->lon);
    a->end_dlat = (short) (sc(e->lat) - sc(prev->lat)); a->end_dlon = (short) (sc(e->lon) - sc(prev->lon));
    a->radius = sc(arc_deg(e->clat, e->clon, e->lat, e->lon));
    *P(unsigned, cookie) = ck + 1;
    *P(unsigned char, status) = (unsigned char) status_at(s, at + 1);
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sua_1crcl)(JNIEnv *env, jclass c, jlong cookie, jlong p, jobject o, jlong status) {
    unsigned ck = *P(unsigned, cookie); sua_rec *s = sua(ck / 65536); int at = ck % 65536;
    crcl_t *k = P(crcl_t, p);
    if (s && at < s->nel) { k->org_dlat = 0; k->org_dlon = 0; k->radius = sc(s->el[at].r / 60.0); }
    *P(unsigned, cookie) = ck + 1;
    *P(unsigned char, status) = LAST_GPT;
}

/* ---- FSS: stations sorted by latitude, uid = position in that order ---- */
static short ssc(double deg) { return (short) lround(deg * SSC_PER_DEG); }
FN(jshort, ADB, DCI_1NAVDB_1ADB_1get_1fss_1lat_1idx)(JNIEnv *env, jclass c, jshort lo, jshort hi, jlong first, jlong last) {
    int f = -1, l = -2;
    for (int i = 0; i < nfss; i++) {
        short lat = ssc(fsss[i].lat);
        if (lat >= lo && lat <= hi) { if (f < 0) f = i; l = i; }
    }
    if (f < 0) { f = 1; l = 0; }
    *P(unsigned short, first) = (unsigned short) f; *P(unsigned short, last) = (unsigned short) l;
    return (short) (l - f + 1);
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1fss_1prx_1posn)(JNIEnv *env, jclass c, jint uid, jlong p, jobject o) {
    if (uid < 0 || uid >= nfss) return;
    P(sscposn_t, p)->lat = ssc(fsss[uid].lat); P(sscposn_t, p)->lon = ssc(fsss[uid].lon);
}
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1fss_1csign)(JNIEnv *env, jclass c, jint uid, jobject sb, jlong len) {
    set_sb(env, sb, (uid >= 0 && uid < nfss) ? fsss[uid].csign : "");
}
FN(jshort, ADB, DCI_1NAVDB_1ADB_1fcomm_1count)(JNIEnv *env, jclass c, jint uid) { return (uid >= 0 && uid < nfss) ? fsss[uid].nfreq : 0; }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1fcomm)(JNIEnv *env, jclass c, jint uid, jbyte n, jlong p, jobject o) {
    fcomm_t *f = P(fcomm_t, p);
    if (uid < 0 || uid >= nfss || n < 0 || n >= fsss[uid].nfreq) return;
    f->freq = fsss[uid].freq[n]; f->part_time = 0; f->remote = 0; f->rx_tx = 0; f->rmt_ident[0] = 0;
}

/* ---- SIDs and STARs: the n-th procedure of a kind at an airport; a leg address is a leg index ---- */
static proc_rec *proc(int sid, jlong apt, int n) {
    for (int i = 0; i < nproc; i++) if (procs[i].sid == sid && procs[i].apt == apt && n-- == 0) return &procs[i];
    return NULL;
}
static jshort proc_count(int sid, jlong apt) { jshort n = 0; for (int i = 0; i < nproc; i++) n += procs[i].sid == sid && procs[i].apt == apt; return n; }
static void get_proc(int sid, jlong apt, jshort n, jlong p) {
    proc_rec *r = proc(sid, apt, n); ss_t *ss = P(ss_t, p);
    if (!r) return;
    copy(ss->ident, sizeof ss->ident, r->ident);
    for (int k = 0; k < 3; k++) ss->tran_cnt[k] = (unsigned char) r->ntran[k];
}
static void get_tran(int sid, jlong apt, jshort n, jbyte kind, jbyte t, jlong p) {
    proc_rec *r = proc(sid, apt, n); tran_t *tr = P(tran_t, p);
    if (!r || kind < 0 || kind > 2 || t < 0 || t >= r->ntran[kind]) return;
    copy(tr->ident, sizeof tr->ident, r->tran[kind][t].ident);
    tr->leg_addr = r->tran[kind][t].first; tr->leg_cnt = (signed char) r->tran[kind][t].count;
}
static void get_leg(jlong addr, jlong p) {
    unsigned *a = P(unsigned, addr);
    P(leg_t, p)->nav_wpt = *a < (unsigned) nleg ? legs[*a] : INV_WPT_IDX;
    (*a)++;
}
FN(jshort, ADB, DCI_1NAVDB_1ADB_1sid_1count)(JNIEnv *env, jclass c, jlong apt) { return proc_count(1, apt); }
FN(jshort, ADB, DCI_1NAVDB_1ADB_1star_1count)(JNIEnv *env, jclass c, jlong apt) { return proc_count(0, apt); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sid)(JNIEnv *env, jclass c, jlong apt, jshort n, jlong p, jobject o) { get_proc(1, apt, n, p); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1star)(JNIEnv *env, jclass c, jlong apt, jshort n, jlong p, jobject o) { get_proc(0, apt, n, p); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sid_1tran)(JNIEnv *env, jclass c, jlong apt, jshort n, jbyte kind, jbyte t, jlong p, jobject o) { get_tran(1, apt, n, kind, t, p); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1star_1tran)(JNIEnv *env, jclass c, jlong apt, jshort n, jbyte kind, jbyte t, jlong p, jobject o) { get_tran(0, apt, n, kind, t, p); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1sid_1leg)(JNIEnv *env, jclass c, jlong apt, jlong addr, jlong p, jobject o) { get_leg(addr, p); }
FN(void, ADB, DCI_1NAVDB_1ADB_1get_1star_1leg)(JNIEnv *env, jclass c, jlong apt, jlong addr, jlong p, jobject o) { get_leg(addr, p); }
GETS(DCI_1NAVDB_1ADB_1ss_1type_1ident, ss_t, ident)
GETS(DCI_1NAVDB_1ADB_1tran_1type_1ident, tran_t, ident)
