package app.bridge.callback;

import h.f.a.a.r1.m_2;

import java.util.List;

/**
 * Both methods have empty bodies, so every call is ignored.
 */
public final class EmptyCallback implements m_2 {
    @Override
    public void a() { }

    @Override
    public void a(List result) {
    }
}
