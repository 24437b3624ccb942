package com.fr.report.block;

/**
 * 计算后的块.
 */
public interface ResultBlock extends Block {
}
