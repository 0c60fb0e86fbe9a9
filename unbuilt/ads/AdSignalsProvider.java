/*
 * Wraps one of two q_2 delegates behind the q_2 interface and builds that delegate either on the
 * calling thread or on a worker. The constructor reads boolean settings through ku.c().c(...),
 * picks mode 1 or 2 and probes zx2 to set loaded. It then either calls run() directly or hands
 * itself to xl0.a. run() stores a t_2 delegate in primaryDelegate or an n_2 delegate in
 * fallbackDelegate, and its finally block releases initLatch. String-returning calls block on that
 * latch, while touch input arriving before a delegate exists is queued in pendingCalls and
 * replayed later.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.internal.util.s0_2;
import com.google.android.gms.internal.ads.az;
import com.google.android.gms.internal.ads.bw2;
import com.google.android.gms.internal.ads.cl0;
import com.google.android.gms.internal.ads.ex2;
import com.google.android.gms.internal.ads.fx2;
import com.google.android.gms.internal.ads.iu;
import com.google.android.gms.internal.ads.jl0;
import com.google.android.gms.internal.ads.ku;
import com.google.android.gms.internal.ads.n_2;
import com.google.android.gms.internal.ads.pl0;
import com.google.android.gms.internal.ads.q_2;
import com.google.android.gms.internal.ads.sy;
import com.google.android.gms.internal.ads.t_2;
import com.google.android.gms.internal.ads.xl0;
import com.google.android.gms.internal.ads.zx2;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

public final class AdSignalsProvider implements Runnable, q_2 {
  private Context appContext;
  /**
   * Entries for e(x, y, state) are 3-element arrays of Integers, and entries for f are 1-element
   * arrays holding the MotionEvent. flushPending tells the two apart by length.
   */
  private final List<Object[]> pendingCalls = new Vector();
  private final AtomicReference<q_2> primaryDelegate = new AtomicReference();
  private final AtomicReference<q_2> fallbackDelegate = new AtomicReference();
  /**
   * Counted down once, in run()'s finally block, so it opens even when delegate creation throws.
   */
  final CountDownLatch initLatch = new CountDownLatch(1);
  /**
   * Kept because run() nulls appContext when it finishes; the background task in run() may execute
   * after that and reads this copy instead.
   */
  private final Context initialContext;
  private pl0 config;
  /**
   * Same reason as initialContext: config is nulled at the end of run(), and this copy stays
   * available to the background task.
   */
  private final pl0 initialConfig;
  private final Executor executor;
  final bw2 signalsClient;
  private final boolean signalsEnabled;
  private final boolean preferRemote;
  private final boolean retryOnFailure;
  /**
   * Value 1 selects primaryDelegate and 2 selects fallbackDelegate, via getMode. run() may drop it
   * from 2 to 1 when the n_2 delegate cannot be used.
   */
  private int mode;
  /**
   * Result of zx2.d(1) in the constructor. When preferRemote is set and this is false, getMode
   * reports 1 whatever mode holds.
   */
  private final boolean loaded;

  public AdSignalsProvider(Context context, pl0 config) {
    this.appContext = context;
    this.initialContext = context;
    this.config = config;
    this.initialConfig = config;
    this.executor = Executors.newCachedThreadPool();
    sy<Boolean> signalsFlag = az.q1;
    boolean signalsEnabled = ku.c().c(signalsFlag).booleanValue();
    this.signalsEnabled = signalsEnabled;
    this.signalsClient = bw2.a(context, this.executor, signalsEnabled);
    sy<Boolean> preferRemoteFlag = az.n1;
    boolean preferRemote = ku.c().c(preferRemoteFlag).booleanValue();
    this.preferRemote = preferRemote;
    sy<Boolean> retryFlag = az.r1;
    boolean retryOnFailure = ku.c().c(retryFlag).booleanValue();
    this.retryOnFailure = retryOnFailure;
    sy<Boolean> modeFlag = az.p1;
    this.mode = ku.c().c(modeFlag).booleanValue() ? 2 : 1;
    Context appCtx = this.appContext;
    AdSignalsProvider adProvider = this;
    fx2 callback = new SignalEventForwarder(adProvider);
    Context appCtx2 = this.appContext;
    bw2 signalsClient = this.signalsClient;
    int clientId = ex2.b(appCtx, signalsClient);
    sy<Boolean> o1Flag = az.o1;
    boolean isEnabled = ku.c().c(o1Flag).booleanValue();
    boolean remoteLoaded = new zx2(appCtx2, clientId, callback, isEnabled).d(1);
    this.loaded = remoteLoaded;
    sy<Boolean> lazyFlag = az.K1;
    Boolean shouldLazyInit = ku.c().c(lazyFlag);
    boolean lazyEnabled = shouldLazyInit.booleanValue();
    // run() executes on the constructing thread only when the K1 lookup is false and cl0.n() is
    // false after iu.a(). Otherwise run() is queued on xl0.a and the constructor returns before
    // any delegate exists, so later calls either wait on initLatch or are queued.
    if (!lazyEnabled) {
      iu.a();
      if (!cl0.n()) {
        this.run();
        return;
      }
    }
    xl0.a.execute(this);
  }

  // Replays the calls queued before a delegate was available.
  private final void flushPending() {
    q_2 delegate = this.currentDelegate();
    // While no delegate exists this does nothing, and queued calls stay until a later a, d, e or f
    // call finds one.
    if (!this.pendingCalls.isEmpty() && delegate != null) {
      Iterator<Object[]> iterator = this.pendingCalls.iterator();
      while (iterator.hasNext()) {
        Object[] pending = iterator.next();
        int argCount = pending.length;
        // Entries of any other length are not replayed, but they are still removed by the clear
        // below.
        if (argCount == 1) {
          Object event = pending[0];
          MotionEvent motionEvent = (MotionEvent)event;
          delegate.f(motionEvent);
        } else {
          int argCount2 = 3;
          if (argCount == argCount2) {
            int first = ((Integer)pending[0]).intValue();
            int second = ((Integer)pending[1]).intValue();
            int third = ((Integer)pending[2]).intValue();
            delegate.e(first, second, third);
          }
        }
      }
      this.pendingCalls.clear();
    }
  }

  /**
   * Builds a t_2 from config.n, the application context, forceSync and the current mode, and
   * stores it as primaryDelegate. It reads config and appContext, so it only works while run() is
   * executing, before its finally block nulls them.
   */
  private final void initDelegate(boolean forceSync) {
    int i = this.mode;
    pl0 config = this.config;
    String string = config.n;
    Context context = this.appContext;
    Context context2 = toApplicationContext(context);
    t_2 delegate_ = t_2.w(string, context2, forceSync, i);
    this.primaryDelegate.set((q_2)delegate_);
  }

  /**
   * Goes through getMode rather than the field, so preferRemote with loaded false selects
   * primaryDelegate even in mode 2. Returns null until run() has filled the chosen reference.
   */
  private final q_2 currentDelegate() {
    AtomicReference<q_2> atomicReference;
    int mode = this.getMode();
    if (mode == 2) {
      atomicReference = this.fallbackDelegate;
    } else {
      atomicReference = this.primaryDelegate;
    }
    return (q_2)atomicReference.get();
  }

  /**
   * Falls back to the given context when getApplicationContext() returns null.
   */
  private static final Context toApplicationContext(Context context) {
    Context context2 = context.getApplicationContext();
    if (context2 == null) {
      context2 = context;
    }
    return context2;
  }

  /**
   * Blocks until run() finishes, then replays queued input before asking the delegate. Returns the
   * empty string if the wait was interrupted or no delegate was created.
   */
  @Override
  public final String a(Context context) {
    boolean success = this.awaitInitialization();
    if (success) {
      q_2 delegate = this.currentDelegate();
      if (delegate != null) {
        this.flushPending();
        Context appContext = AdSignalsProvider.toApplicationContext(context);
        return delegate.a(appContext);
      }
    }
    return "";
  }

  /**
   * Same as d with a null activity.
   */
  @Override
  public final String b(Context context, String string, View view) {
    return this.d(context, string, view, null);
  }

  /**
   * Neither waits nor queues, so a view passed before a delegate exists is not forwarded.
   */
  @Override
  public final void c(View view) {
    q_2 delegate = this.currentDelegate();
    if (delegate != null) {
      delegate.c(view);
    }
  }

  /**
   * Blocks on initLatch like a(). When the n6 lookup is true, s0_2.m(view, 4, null) runs before
   * the null-delegate check, so it runs even when the result is the empty string.
   */
  @Override
  public final String d(Context context, String input, View view, Activity activity) {
    int utilityMode;
    boolean success = this.awaitInitialization();
    if (success) {
      q_2 delegate = this.currentDelegate();
      sy<Boolean> reportFlag = az.n6;
      boolean shouldReport = ku.c().c(reportFlag).booleanValue();
      if (shouldReport) {
        AdsServiceLocator.getUtilityHelper();
        utilityMode = 4;
        s0_2.m(view, utilityMode, null);
      }
      if (delegate != null) {
        this.flushPending();
        Context app = AdSignalsProvider.toApplicationContext(context);
        return delegate.d(app, input, view, activity);
      }
    }
    return "";
  }

  /**
   * Flushes earlier queued calls before forwarding so their order is kept. For example, e(10, 20,
   * 1) before a delegate exists queues [10, 20, 1], which is later replayed as delegate.e(10, 20,
   * 1).
   */
  @Override
  public final void e(int x, int y, int state) {
    q_2 delegate = this.currentDelegate();
    if (delegate != null) {
      this.flushPending();
      delegate.e(x, y, state);
    } else {
      Object[] entry = new Object[3];
      Integer xValue = x;
      entry[0] = (Object)(xValue);
      Integer yValue = y;
      entry[1] = (Object)(yValue);
      Integer stateValue = state;
      entry[2] = (Object)(stateValue);
      List<Object[]> list = this.pendingCalls;
      list.add(entry);
    }
  }

  /**
   * Same pattern as e with a one-element entry; the queue holds the caller's MotionEvent reference
   * itself.
   */
  @Override
  public final void f(MotionEvent event) {
    q_2 delegate = this.currentDelegate();
    if (delegate != null) {
      this.flushPending();
      delegate.f(event);
    } else {
      Object[] entry = new Object[1];
      Object eventObj = event;
      entry[0] = (Object)(eventObj);
      List<Object[]> list = this.pendingCalls;
      list.add(entry);
    }
  }

  /**
   * Waits on initLatch only when the m6 lookup is true; otherwise it uses whatever delegate exists
   * at that moment. Both branches call s0_2.m(view, 2, null) when the n6 lookup is true, pass the
   * context unchanged, pass a null activity and do not flush queued input.
   */
  @Override
  public final String g(Context context, View view, Activity activity) {
    sy<Boolean> gateFlag = az.m6;
    boolean useGate = ku.c().c(gateFlag).booleanValue();
    if (useGate) {
      boolean awaited = this.awaitInitialization();
      if (awaited) {
        q_2 delegate = this.currentDelegate();
        sy<Boolean> reportFlag = az.n6;
        boolean shouldReport = ku.c().c(reportFlag).booleanValue();
        if (shouldReport) {
          AdsServiceLocator.getUtilityHelper();
          s0_2.m(view, 2, null);
        }
        if (delegate != null) {
          return delegate.g(context, view, null);
        }
      }
    } else {
      q_2 delegate = this.currentDelegate();
      sy<Boolean> reportFlag = az.n6;
      boolean shouldReport = ku.c().c(reportFlag).booleanValue();
      if (shouldReport) {
        AdsServiceLocator.getUtilityHelper();
        s0_2.m(view, 2, null);
      }
      if (delegate != null) {
        return delegate.g(context, view, null);
      }
    }
    return "";
  }

  /**
   * If the waiting thread is interrupted, this logs through jl0.g and returns false, which every
   * caller treats like a missing delegate.
   */
  public final boolean awaitInitialization() {
    String typ = "Interrupted during GADSignals creation.";
    CountDownLatch latch = this.initLatch;
    try {
      latch.await();
    } catch (InterruptedException e) {
      jl0.g(typ, e);
      boolean value = false;
      return value;
    }
    return true;
  }

  /**
   * Example: with preferRemote true, loaded false and mode 2, this gives 1; with loaded true it
   * gives 2. With preferRemote false it always returns mode.
   */
  protected final int getMode() {
    boolean bl = this.preferRemote;
    if (bl) {
      bl = this.loaded;
      if (!bl) {
        return 1;
      }
    }
    return this.mode;
  }

  @Override
  public final void run() {
    try {
      pl0 config = this.config;
      boolean configFlag = config.q;
      sy<Boolean> c0Flag = az.C0;
      boolean shouldUseConfig = ku.c().c(c0Flag).booleanValue();
      boolean forceSync = false;
      // forceSync is true only when the C0 lookup is false and config.q is true.
      if (!shouldUseConfig && configFlag) {
        forceSync = true;
      }
      int mode = this.getMode();
      int localMode = 1;
      if (mode == localMode) {
        this.initDelegate(forceSync);
        int newMode = this.mode;
        int twoMode = 2;
        // Reached when getMode returned 1 only because loaded is false while the field is still 2.
        // An n_2 is then also created in the background and its q() is called, but it is not
        // stored as a delegate.
        if (newMode == twoMode) {
          boolean requestReveal = forceSync;
          Executor executor = this.executor;
          // A NullPointerException here is reported to signalsClient with code 2027 and the
          // elapsed milliseconds.
          Runnable preFetch = () -> {
            long start = System.currentTimeMillis();
            try {
              String key = this.initialConfig.n;
              Context appCtx = toApplicationContext(this.initialContext);
              boolean lockFlag = this.signalsEnabled;
              n_2 delegate_ = n_2.m(key, appCtx, requestReveal, lockFlag);
              delegate_.q();
              return;
            } catch (NullPointerException error) {
              bw2 signalsClient = this.signalsClient;
              long now = System.currentTimeMillis();
              long elapsed = now - start;
              signalsClient.c(2027, elapsed, error);
              return;
            }
          };
          executor.execute(preFetch);
        }
      } else {
        // Mode 2 path: the n_2 becomes fallbackDelegate. If retryOnFailure is set and n() is
        // false, mode drops to 1 and a primary delegate is built, so currentDelegate switches to
        // it.
        long start = System.currentTimeMillis();
        try {
          String string2 = config.n;
          Context context = toApplicationContext(this.appContext);
          n_2 delegate_ = n_2.m(string2, context, forceSync, this.signalsEnabled);
          this.fallbackDelegate.set((q_2)delegate_);
          if (this.retryOnFailure && !delegate_.n()) {
            this.mode = 1;
            this.initDelegate(forceSync);
          }
        } catch (NullPointerException error) {
          // A NullPointerException while building the n_2 also forces mode 1 and a primary
          // delegate, then reports code 2031 with the time spent.
          this.mode = 1;
          this.initDelegate(forceSync);
          bw2 signalsClient = this.signalsClient;
          long now = System.currentTimeMillis();
          long elapsed = now - start;
          signalsClient.c(2031, elapsed, error);
        }
      }
    } finally {
      // Runs on every exit, so waiting callers are released and the Context and config references
      // are dropped. Any initDelegate call after this point would find config null.
      this.initLatch.countDown();
      this.appContext = null;
      this.config = null;
    }
  }
}
