package com.brinera.awb.datasync.connectors.common;

/**
 * Alias for a NoOpTransformer. The presence of this transformer indicates
 * that the transformation of incoming source values to target values is indeterminate.
 */
public class UndeterminedTransformer extends NoOpTransformer {
}
