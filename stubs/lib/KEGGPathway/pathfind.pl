#!/usr/bin/perl
# Stand-in for the local KEGG pathway enrichment script: for each pathway of the table (--bg) that
# holds genes of the list (--fg), the hypergeometric upper-tail p-value, the table's genes being the
# universe, and the Benjamini-Hochberg FDR; writes to --out, tab-separated, each pathway whose FDR
# is at or below --fdr: id, name, genes found, pathway size, p-value, FDR, genes found.
use strict;
use warnings;
use Getopt::Long;

my ($bg, $fg, $out, $fdr) = ('', '', '', 0.05);
GetOptions('bg=s' => \$bg, 'fg=s' => \$fg, 'out=s' => \$out, 'fdr=f' => \$fdr)
    or die "usage: pathfind.pl --bg table --fg genes --out output --fdr value\n";

my (@pathways, %universe);
open(my $table, '<', $bg) or die "Can't read $bg: $!\n";
while (<$table>) {
    s/\r?\n$//;
    next if /^#/ || /^\s*$/;
    my ($id, $name, $genes) = split /\t/;
    my @genes = split /,/, $genes;
    $universe{$_} = 1 for @genes;
    push @pathways, [$id, $name, {map { $_ => 1 } @genes}];
}
close($table);

my (%input, @input);
open(my $list, '<', $fg) or die "Can't read $fg: $!\n";
while (<$list>) {
    my ($gene) = split ' ';
    next unless defined $gene && $universe{$gene} && !$input{$gene}++;
    push @input, $gene;
}
close($list);

my $N = keys %universe;
my $n = @input;
my @logfact = (0);
$logfact[$_] = $logfact[$_ - 1] + log($_) for 1 .. $N;
sub logchoose { my ($a, $b) = @_; return $logfact[$a] - $logfact[$b] - $logfact[$a - $b]; }

# P(X >= k) for X hypergeometric: K pathway genes among N, n drawn
sub uppertail {
    my ($k, $K) = @_;
    my $p = 0;
    for my $x ($k .. ($K < $n ? $K : $n)) {
        next if $n - $x > $N - $K;
        $p += exp(logchoose($K, $x) + logchoose($N - $K, $n - $x) - logchoose($N, $n));
    }
    return $p > 1 ? 1 : $p;
}

my @tested;
for my $pathway (@pathways) {
    my ($id, $name, $members) = @$pathway;
    my @found = grep { $members->{$_} } @input;
    next unless @found;
    my $K = keys %$members;
    push @tested, {id => $id, name => $name, found => \@found, size => $K, p => uppertail(scalar @found, $K)};
}

my @sorted = sort { $a->{p} <=> $b->{p} } @tested;
my $m = @sorted;
my $min = 1;
for my $i (reverse 0 .. $#sorted) {
    my $q = $sorted[$i]{p} * $m / ($i + 1);
    $min = $q if $q < $min;
    $sorted[$i]{fdr} = $min;
}

open(my $output, '>', $out) or die "Can't write $out: $!\n";
my $written = 0;
for my $t (@tested) {
    next if $t->{fdr} > $fdr;
    print $output join("\t", $t->{id}, $t->{name}, scalar @{$t->{found}}, $t->{size},
        sprintf('%.4g', $t->{p}), sprintf('%.4g', $t->{fdr}), join(',', @{$t->{found}})), "\n";
    $written++;
}
close($output);
print "$n genes of $fg found in the table; $m pathways tested, $written written to $out\n";
