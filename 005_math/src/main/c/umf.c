/*
 * Native side of se.belbezo.math.umfpack.UMF (library "umfpack"): sparse LU factorization and
 * solve of a real n x n system with UMFPACK's double/int routines (umfpack_di_*).
 *
 * The Java object keeps the factorization in its long[7] dataPointers between calls:
 *   [0] Symbolic object
 *   [1] Numeric object; zero means no factorization is held (and, after factorize, failure)
 *   [2] n
 *   [3] Ap, [4] Ai, [5] Ax: the matrix in compressed column form, kept for the iterative
 *       refinement that umfpack_di_solve does against A
 *   [6] not used
 */
#include <stdint.h>
#include <stdlib.h>
#include <umfpack.h>
#include "se_belbezo_math_umfpack_UMF.h"

#define HANDLE(p) ((jlong) (intptr_t) (p))
#define POINTER(type, h) ((type) (intptr_t) (h))

/* Frees whatever the slots hold (zero slots are skipped) and zeroes them. */
static void release(jlong *dp)
{
    void *Symbolic = POINTER(void *, dp[0]);
    void *Numeric = POINTER(void *, dp[1]);
    umfpack_di_free_symbolic(&Symbolic);
    umfpack_di_free_numeric(&Numeric);
    free(POINTER(int *, dp[3]));
    free(POINTER(int *, dp[4]));
    free(POINTER(double *, dp[5]));
    for (int i = 0; i < 6; i++) {
        dp[i] = 0;
    }
}

JNIEXPORT void JNICALL Java_se_belbezo_math_umfpack_UMF_factorize
  (JNIEnv *env, jobject self, jint n, jint nz, jintArray jAi, jintArray jAj, jdoubleArray jAx,
   jlongArray jdp)
{
    jlong dp[7];
    (*env)->GetLongArrayRegion(env, jdp, 0, 7, dp);

    int *Ap = malloc((n + 1) * sizeof(int));
    int *Ai = malloc((nz + 1) * sizeof(int));
    double *Ax = malloc((nz + 1) * sizeof(double));
    dp[2] = n;
    dp[3] = HANDLE(Ap);
    dp[4] = HANDLE(Ai);
    dp[5] = HANDLE(Ax);

    /* The triplets: row indices, column indices, values; only the first nz are used. */
    jint *Ti = (*env)->GetIntArrayElements(env, jAi, NULL);
    jint *Tj = (*env)->GetIntArrayElements(env, jAj, NULL);
    jdouble *Tx = (*env)->GetDoubleArrayElements(env, jAx, NULL);
    int status = umfpack_di_triplet_to_col(n, n, nz, Ti, Tj, Tx, Ap, Ai, Ax, NULL);
    (*env)->ReleaseDoubleArrayElements(env, jAx, Tx, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, jAj, Tj, JNI_ABORT);
    (*env)->ReleaseIntArrayElements(env, jAi, Ti, JNI_ABORT);

    void *Symbolic = NULL, *Numeric = NULL;
    if (status == UMFPACK_OK) {
        status = umfpack_di_symbolic(n, n, Ap, Ai, Ax, &Symbolic, NULL, NULL);
    }
    dp[0] = HANDLE(Symbolic);
    if (status == UMFPACK_OK) {
        status = umfpack_di_numeric(Ap, Ai, Ax, Symbolic, &Numeric, NULL, NULL);
    }
    dp[1] = HANDLE(Numeric);
    /* A singular matrix, only a warning to UMFPACK, fails here too: nothing could be solved. */
    if (status != UMFPACK_OK) {
        release(dp);
    }
    (*env)->SetLongArrayRegion(env, jdp, 0, 7, dp);
}

/* Solves A x = b with the held factorization; b and x may be the same array. */
static void solve(JNIEnv *env, jdoubleArray jb, jdoubleArray jx, jlongArray jdp)
{
    jlong dp[7];
    (*env)->GetLongArrayRegion(env, jdp, 0, 7, dp);
    int n = (int) dp[2];
    double *b = malloc((2 * n + 1) * sizeof(double));
    double *x = b + n;
    (*env)->GetDoubleArrayRegion(env, jb, 0, n, b);
    umfpack_di_solve(UMFPACK_A, POINTER(int *, dp[3]), POINTER(int *, dp[4]),
                     POINTER(double *, dp[5]), x, b, POINTER(void *, dp[1]), NULL, NULL);
    (*env)->SetDoubleArrayRegion(env, jx, 0, n, x);
    free(b);
}

JNIEXPORT jdoubleArray JNICALL Java_se_belbezo_math_umfpack_UMF_solve
  (JNIEnv *env, jobject self, jdoubleArray jb, jlongArray jdp)
{
    jdoubleArray jx = (*env)->NewDoubleArray(env, (*env)->GetArrayLength(env, jb));
    solve(env, jb, jx, jdp);
    return jx;
}

JNIEXPORT void JNICALL Java_se_belbezo_math_umfpack_UMF_solve2
  (JNIEnv *env, jobject self, jdoubleArray jb, jdoubleArray jx, jlongArray jdp)
{
    solve(env, jb, jx, jdp);
}

JNIEXPORT void JNICALL Java_se_belbezo_math_umfpack_UMF_free
  (JNIEnv *env, jobject self, jlongArray jdp)
{
    jlong dp[7];
    (*env)->GetLongArrayRegion(env, jdp, 0, 7, dp);
    release(dp);
    (*env)->SetLongArrayRegion(env, jdp, 0, 7, dp);
}
