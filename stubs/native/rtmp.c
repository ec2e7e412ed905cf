/*
 * Stand-in for the native library "rtmp" behind com.milanix.rtmp.RTMPJni (the real one is not
 * served here). open(url) connects over TCP to the URL's host and port (1935 when none is given);
 * setHeader, sendVideo and sendAudio write the bytes they are given there; close closes.
 * One session per process, like the Java side expects. Built by tools/build-res.sh.
 */
#include <jni.h>
#include <string.h>
#include <stdio.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

static int fd = -1;

static int write_all(JNIEnv *env, jobject buf)
{
    const char *p = (*env)->GetDirectBufferAddress(env, buf);
    jlong n = (*env)->GetDirectBufferCapacity(env, buf);
    int s = fd;
    if (s < 0 || p == NULL) return -1;
    while (n > 0) {
        ssize_t w = send(s, p, (size_t) n, MSG_NOSIGNAL);
        if (w <= 0) return -2;
        p += w;
        n -= w;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_milanix_rtmp_RTMPJni_open(JNIEnv *env, jobject self, jstring jurl)
{
    char host[256], port[8] = "1935";
    const char *url;
    struct addrinfo hints, *res, *ai;
    int r = -1;

    if (jurl == NULL) return -1;
    url = (*env)->GetStringUTFChars(env, jurl, NULL);
    /* rtmp://host[:port]/app/stream */
    if (sscanf(url, "%*[^:]://%255[^:/]:%7[0-9]", host, port) < 1) {
        (*env)->ReleaseStringUTFChars(env, jurl, url);
        return -1;
    }
    (*env)->ReleaseStringUTFChars(env, jurl, url);

    memset(&hints, 0, sizeof hints);
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) return -2;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        int s = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (s < 0) continue;
        if (connect(s, ai->ai_addr, ai->ai_addrlen) == 0) {
            if (fd >= 0) close(fd);
            fd = s;
            r = 0;
            break;
        }
        close(s);
    }
    freeaddrinfo(res);
    return r == 0 ? 0 : -3;
}

JNIEXPORT jint JNICALL Java_com_milanix_rtmp_RTMPJni_close(JNIEnv *env, jobject self)
{
    int s = fd;
    fd = -1;
    return s >= 0 ? close(s) : 0;
}

JNIEXPORT jint JNICALL Java_com_milanix_rtmp_RTMPJni_setHeader(JNIEnv *env, jobject self, jobject hdr,
                                                             jint profile, jint freq, jint ch)
{
    return write_all(env, hdr);
}

JNIEXPORT jint JNICALL Java_com_milanix_rtmp_RTMPJni_sendAudio(JNIEnv *env, jobject self, jobject bb,
                                                             jlong pts, jlong dts)
{
    return write_all(env, bb);
}

JNIEXPORT jint JNICALL Java_com_milanix_rtmp_RTMPJni_sendVideo(JNIEnv *env, jobject self, jobject bb,
                                                             jlong pts, jlong dts)
{
    return write_all(env, bb);
}
