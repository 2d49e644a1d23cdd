package com.lenovo.lsf.gamesdk;

import com.lenovo.lsf.lenovoid.OnAuthenListener;

/** The game's callback for its login, ticket, real-name and quit results. */
public interface IAuthResult extends OnAuthenListener {
}
