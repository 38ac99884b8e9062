package cn.raltero.courtyard.common.view.b;

/**
 * 
 * 标签列表
 * 
 */
public interface Tagged{
}
