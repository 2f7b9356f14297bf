/*
 * Stand-in for libadbmatch, the native ad-block URL matcher that
 * com.braranor.browser.core.models.AdbMatchJni loads with System.loadLibrary("adbmatch").
 * The real library can't be had; this is a small replacement of our own, built by
 * build/prepare.sh with the machine's gcc into target/native/libadbmatch.so.
 *
 * Rule file (initAdb): plain text, one rule a line, as the config server serves
 * rules/adblockrules.dat and as src/main/assets/adblock/adblockrules.dat ships:
 *   ! comment, [Adblock ...] header, # comment   skipped, as are blank lines
 *   @@...  (exceptions) and ...##... (element hiding)  skipped
 *   ||host^      the URL's host is host or ends in ".host"; ^ is a separator
 *                (anything but a letter, digit, '_', '-', '.', '%') or the URL's end
 *   ||host/path  the same, followed by that text
 *   text         the text anywhere in the URL (a ^ in it is a separator as above)
 * Matching ignores case.
 *
 * adbMatchUrl(pageUrl, requestUrl): AdBlocker.interceptRequest passes the page's URL first and
 * the requested URL second; the rules are tested against the requested URL.
 * registerNatives and urlParseTest do nothing (the methods are bound by JNI's name mangling);
 * getUrlFltTime returns 0, as no timing is kept.
 */
#include <jni.h>
#include <ctype.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

struct rule {
    int host_anchor;        /* rule began with "||" */
    char *text;             /* lower-cased rule text without the "||" */
};

struct rules {
    int count;
    struct rule *items;
};

static struct rules *loaded;    /* published whole, once read */

static int is_separator(char c) {
    return !(isalnum((unsigned char) c) || c == '_' || c == '-' || c == '.' || c == '%');
}

/* Does the pattern match url at its start? ^ matches a separator or the end of url. */
static int match_here(const char *pat, const char *url) {
    for (; *pat; pat++) {
        if (*pat == '^') {
            if (*url == '\0') {
                continue;
            }
            if (!is_separator(*url)) {
                return 0;
            }
        } else if (*pat != *url) {
            return 0;
        }
        url++;
    }
    return 1;
}

static int match_rule(const struct rule *r, const char *url) {
    if (r->host_anchor) {
        const char *host = strstr(url, "://");
        host = host ? host + 3 : url;
        const char *end = host + strcspn(host, "/?#:");
        /* try the host and each of its parent domains */
        for (const char *p = host; p < end; p++) {
            if ((p == host || p[-1] == '.') && match_here(r->text, p)) {
                return 1;
            }
        }
        return 0;
    }
    for (const char *p = url; *p; p++) {
        if (match_here(r->text, p)) {
            return 1;
        }
    }
    return 0;
}

static char *lower_copy(const char *s) {
    size_t n = strlen(s);
    char *out = malloc(n + 1);
    if (out) {
        for (size_t i = 0; i <= n; i++) {
            out[i] = (char) tolower((unsigned char) s[i]);
        }
    }
    return out;
}

static struct rules *read_rules(const char *path) {
    FILE *f = fopen(path, "r");
    if (!f) {
        return NULL;
    }
    struct rules *rs = calloc(1, sizeof *rs);
    int capacity = 0;
    char *line = NULL;
    size_t size = 0;
    while (rs && getline(&line, &size, f) != -1) {
        size_t n = strlen(line);
        while (n > 0 && isspace((unsigned char) line[n - 1])) {
            line[--n] = '\0';
        }
        char *s = line;
        while (isspace((unsigned char) *s)) {
            s++;
        }
        if (*s == '\0' || *s == '!' || *s == '[' || *s == '#'
                || strncmp(s, "@@", 2) == 0 || strstr(s, "##")) {
            continue;
        }
        int anchor = strncmp(s, "||", 2) == 0;
        if (anchor) {
            s += 2;
        }
        if (*s == '\0') {
            continue;
        }
        if (rs->count == capacity) {
            capacity = capacity ? capacity * 2 : 16;
            struct rule *grown = realloc(rs->items, capacity * sizeof *grown);
            if (!grown) {
                break;
            }
            rs->items = grown;
        }
        char *text = lower_copy(s);
        if (!text) {
            break;
        }
        rs->items[rs->count].host_anchor = anchor;
        rs->items[rs->count].text = text;
        rs->count++;
    }
    free(line);
    fclose(f);
    return rs;
}

JNIEXPORT void JNICALL
Java_com_braranor_browser_core_models_AdbMatchJni_registerNatives(JNIEnv *env, jclass cls) {
}

JNIEXPORT jboolean JNICALL
Java_com_braranor_browser_core_models_AdbMatchJni_urlParseTest(JNIEnv *env, jclass cls,
        jstring fltpath, jstring fltHt, jstring fltHs, jstring fltSsl, jstring debugTestUrls) {
    return JNI_TRUE;
}

JNIEXPORT jlong JNICALL
Java_com_braranor_browser_core_models_AdbMatchJni_getUrlFltTime(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jboolean JNICALL
Java_com_braranor_browser_core_models_AdbMatchJni_initAdb(JNIEnv *env, jclass cls, jstring file) {
    if (file == NULL) {
        return JNI_FALSE;
    }
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    if (path == NULL) {
        return JNI_FALSE;
    }
    struct rules *rs = read_rules(path);
    (*env)->ReleaseStringUTFChars(env, file, path);
    if (rs == NULL) {
        return JNI_FALSE;
    }
    /* An earlier set is left in place (not freed): a matcher on another thread may hold it. */
    __atomic_store_n(&loaded, rs, __ATOMIC_RELEASE);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL
Java_com_braranor_browser_core_models_AdbMatchJni_adbMatchUrl(JNIEnv *env, jclass cls,
        jstring pageUrl, jstring requestUrl) {
    struct rules *rs = __atomic_load_n(&loaded, __ATOMIC_ACQUIRE);
    if (rs == NULL || requestUrl == NULL) {
        return JNI_FALSE;
    }
    const char *chars = (*env)->GetStringUTFChars(env, requestUrl, NULL);
    if (chars == NULL) {
        return JNI_FALSE;
    }
    char *url = lower_copy(chars);
    (*env)->ReleaseStringUTFChars(env, requestUrl, chars);
    if (url == NULL) {
        return JNI_FALSE;
    }
    jboolean found = JNI_FALSE;
    for (int i = 0; i < rs->count && !found; i++) {
        found = match_rule(&rs->items[i], url) ? JNI_TRUE : JNI_FALSE;
    }
    free(url);
    return found;
}
