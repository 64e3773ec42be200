/*
 * Native side of se.belbezo.math.umfpack.UMFC (library "umfpackc"): sparse LU factorization and
 * solve of a complex n x n system with UMFPACK's complex/int routines (umfpack_zi_*), real and
 * imaginary parts in separate arrays.
 *
 * The Java object keeps the factorization in its long[8] dataPointersc between calls:
 *   [0] Symbolic object
 *   [1] Numeric object; zero means no factorization is held (and, after factorize, failure)
 *   [2] n
 *   [3] Ap, [4] Ai, [5] Ax (real parts), [6] Az (imaginary parts): the matrix in compressed
 *       column form, kept for the iterative refinement that umfpack_zi_solve does against A
 *   [7] not used
 */
#include <stdint.h>
#include <stdlib.h>
#include <umfpack.h>
#include "se_belbezo_math_umfpack_UMFC.h"

#define HANDLE(p) ((jlong) (intptr_t) (p))
#define POINTER(type, h) ((type) (intptr_t) (h))

/* Frees whatever the slots hold (zero slots are skipped) and zeroes them. */
static void release(jlong *dp)
{
    void *Symbolic = POINTER(void *, dp[0]);
    void *Numeric = POINTER(void *, dp[1]);
    umfpack_zi_free_symbolic(&Symbolic);
    umfpack_zi_free_numeric(&Numeric);
    free(POINTER(int *, dp[3]));
    free(POINTER(int *, dp[4]));
    free(POINTER(double *, dp[5]));
    free(POINTER(double *, dp[6]));
    for (int i = 0; i < 7; i++) {
        dp[i] = 0;
    }
}

JNIEXPORT void JNICALL Java_se_belbezo_math_umfpack_UMFC_factorizec
  (JNIEnv *env, jobject self, jint n, jint nz, jintArray jAi, jintArray jAj, jdoubleArray jAx,
   jdoubleArray jAz, jlongArray jdp)
{
    jlong dp[8];
    (*env)->GetLongArrayRegion(env, jdp, 0, 8, dp);

    int *Ap = malloc((n + 1) * sizeof(int));
    int *Ai = malloc((nz + 1) * sizeof(int));
    double *Ax = malloc((nz + 1) * sizeof(double));
    double *Az = malloc((nz + 1) * sizeof(double));
    dp[2] = n;
    dp[3] = HANDLE(Ap);
    dp[4] = HANDLE(Ai);
    dp[5] = HANDLE(Ax);
    dp[6] = HANDLE(Az);

    /* The triplets: row indices, column indices, real and imaginary values; the first nz count. */
    jint *Ti = (*env)->GetIntArrayElements(env, jAi, NULL);
    jint *Tj = (*env)->GetIntArrayElements(env, jAj, NULL);
    jdouble *Tx = (*env)->GetDoubleArrayElements(env, jAx, NULL);
    jdouble *Tz = (*env)->GetDoubleArrayElements(env, jAz, NULL);
    int status = umfpack_zi_triplet_to_col(n, n, nz, Ti, Tj, Tx, Tz, Ap, Ai, Ax, Az, NULL);
    (*env)->ReleaseDoubleArrayElements(env, jAz, Tz, JNI_ABORT);
    (*env)->ReleaseDoubleArrayElements(env, jAx, Tx, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, jAj, Tj, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, jAi, Ti, JNI_ABORT);

    void *Symbolic = NULL, *Numeric = NULL;
    if (status == UMFPACK_OK) {
        status = umfpack_zi_symbolic(n, n, Ap, Ai, Ax, Az, &Symbolic, NULL, NULL);
    }
    dp[0] = HANDLE(Symbolic);
    if (status == UMFPACK_OK) {
        status = umfpack_zi_numeric(Ap, Ai, Ax, Az, Symbolic, &Numeric, NULL, NULL);
    }
    dp[1] = HANDLE(Numeric);
    /* A singular matrix, only a warning to UMFPACK, fails here too: nothing could be solved. */
    if (status != UMFPACK_OK) {
        release(dp);
    }
    (*env)->SetLongArrayRegion(env, jdp, 0, 8, dp);
}

/*
 * Solves A x = b with the held factorization. b comes as real part b and imaginary part bi.
 * With xi given, x gets the real and xi the imaginary part of the solution (the arrays may be
 * b and bi themselves); with xi NULL, x (length 2n) gets the solution packed as UMFPACK packs
 * complex vectors: real and imaginary part of each entry in turn.
 */
static void solve(JNIEnv *env, jdoubleArray jb, jdoubleArray jbi, jdoubleArray jx,
                  jdoubleArray jxi, jlongArray jdp)
{
    jlong dp[8];
    (*env)->GetLongArrayRegion(env, jdp, 0, 8, dp);
    int n = (int) dp[2];
    double *b = malloc((4 * n + 1) * sizeof(double));
    double *bi = b + n;
    double *x = b + 2 * n;
    double *xi = b + 3 * n;
    (*env)->GetDoubleArrayRegion(env, jb, 0, n, b);
    (*env)->GetDoubleArrayRegion(env, jbi, 0, n, bi);
    umfpack_zi_solve(UMFPACK_A, POINTER(int *, dp[3]), POINTER(int *, dp[4]),
                     POINTER(double *, dp[5]), POINTER(double *, dp[6]), x, xi, b, bi,
                     POINTER(void *, dp[1]), NULL, NULL);
    if (jxi == NULL) {
        /* b and bi are no longer needed: the packed solution goes in their place. */
        for (int k = 0; k < n; k++) {
            b[2 * k] = x[k];
            b[2 * k + 1] = xi[k];
        }
        (*env)->SetDoubleArrayRegion(env, jx, 0, 2 * n, b);
    } else {
        (*env)->SetDoubleArrayRegion(env, jx, 0, n, x);
        (*env)->SetDoubleArrayRegion(env, jxi, 0, n, xi);
    }
    free(b);
}

JNIEXPORT jdoubleArray JNICALL Java_se_belbezo_math_umfpack_UMFC_solve
  (JNIEnv *env, jobject self, jdoubleArray jb, jdoubleArray jbi, jlongArray jdp)
{
    jdoubleArray jx = (*env)->NewDoubleArray(env, 2 * (*env)->GetArrayLength(env, jb));
    solve(env, jb, jbi, jx, NULL, jdp);
    return jx;
}

JNIEXPORT void JNICALL Java_se_belbezo_math_umfpack_UMFC_solve2c
  (JNIEnv *env, jobject self, jdoubleArray jb, jdoubleArray jbi, jdoubleArray jx,
   jdoubleArray jxi, jlongArray jdp)
{
    solve(env, jb, jbi, jx, jxi, jdp);
}

JNIEXPORT void JNICALL Java_se_belbezo_math_umfpack_UMFC_freec
  (JNIEnv *env, jobject self, jlongArray jdp)
{
    jlong dp[8];
    (*env)->GetLongArrayRegion(env, jdp, 0, 8, dp);
    release(dp);
    (*env)->SetLongArrayRegion(env, jdp, 0, 8, dp);
}
