package com.lordalix.hlife.template;

/**
 * Themed form base: the document photo handling of svImageDocument for the screens built on
 * svInputTableThemed (svTemplatizedInputThemed and its ~130 screens).
 */
public class svImageDocumentThemed extends svImageDocument {
}
