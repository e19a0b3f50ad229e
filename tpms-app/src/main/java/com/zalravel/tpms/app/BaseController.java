/*
 * Empty marker interface implemented by AppController and SiteSetupController.
 */
package com.zalravel.tpms.app;

public interface BaseController {
}
